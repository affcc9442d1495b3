/*
 * Reads and writes strings in a named private SharedPreferences file. putStrings puts every entry
 * of the map through one editor and commits synchronously, so the values are stored once it
 * returns.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefsUtil {

    public static String getString(Context context, String file, String key, String defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putStrings(Context context, String file, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }
}
