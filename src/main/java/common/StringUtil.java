package common;

public class StringUtil {

    /** True for null, empty or only white space. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().length() == 0;
    }

    /**
     * False for null, so callers need no separate null check.
     */
    public static boolean isNotBlank(String value) {
        return !isBlank(value);
    }
}
