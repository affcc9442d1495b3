package storage;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * Reads back a config that the security store wrote: the system property named filePath, else
 * the file .SystemConfig/filePath on external storage; null when there is neither.
 */
public class ConfigReader {

    public static String read(String filePath) {
        // A system property of that name wins over the file. When storage is not mounted its value
        // is returned even if null.
        String value = System.getProperty(filePath);
        if (value != null || !StorageUtil.isExternalStorageAvailable()) {
            return value;
        }
        File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + filePath);
        if (!file.exists()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            // The whole file is read and decoded as UTF-8; a read error gives null, the same as a
            // missing file.
            return out.toString("utf-8");
        } catch (Exception e) {
            return null;
        }
    }
}
