/*
 * Resolves resource ids by name through reflection on the R class of the package that
 * context.getPackageName() returns, so R must live under that exact package. Each typed getter
 * delegates to getResourceId with the R inner-class name. Any lookup failure prints its stack
 * trace and returns 0, so callers receive 0 rather than an exception.
 */
package app.pay.sdk;

import android.content.Context;

/**
 * Looks up resource ids of the host app's R class by reflection.
 */
public class ResUtil {

    public static int getId(Context context, String name) {
        return getResourceId(context, "id", name);
    }

    public static int getLayout(Context context, String name) {
        return getResourceId(context, "layout", name);
    }

    public static int getStyle(Context context, String name) {
        return getResourceId(context, "style", name);
    }

    public static int getStyleable(Context context, String name) {
        return getResourceId(context, "styleable", name);
    }

    public static int getMipmap(Context context, String name) {
        return getResourceId(context, "mipmap", name);
    }

    public static int getResourceId(Context context, String className, String resourceName) {
        int resourceId = 0;
        String totalName = context.getPackageName();
        try {
            Class<?> cls = Class.forName(totalName + ".R");
            Class<?> subCls = null;
            Class<?>[] subClasses = cls.getClasses();
            for (int i = 0; i < subClasses.length; i++) {
                // Inner class names look like com.example.R$layout; splitting on $ and taking
                // index 1 yields layout for the comparison.
                if (subClasses[i].getName().split("\\$")[1].equals(className)) {
                    subCls = subClasses[i];
                    break;
                }
            }
            if (subCls != null) {
                // R fields are static, so the object passed to getInt is ignored.
                resourceId = subCls.getField(resourceName).getInt(subCls);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return resourceId;
    }
}
