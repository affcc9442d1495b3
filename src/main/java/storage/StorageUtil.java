/*
 * Reports whether external storage is mounted, which ConfigReader checks before it looks for its
 * file.
 */
package storage;

import android.os.Environment;

public class StorageUtil {

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
