package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the support library's ResourcesCompat (not served): hands on to Resources.
 */
public final class ResourcesCompat {

    /**
     * Always uses the theme overloads from API 23, where the library falls back on older
     * platforms.
     */
    public static int getColor(Resources res, int id, Resources.Theme theme) {
        return res.getColor(id, theme);
    }

    public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
        return res.getDrawable(id, theme);
    }
}
