/*
 * Keeps encrypted string values under a key in one of two stores: shared preferences named by
 * fileName, or a JSON object of key to ciphertext tied to a file path. Each value passes through
 * CryptoUtil with the key from CryptoUtil.getKey() on the way in and on the way out. Every failure
 * is swallowed, so reads return null and writes just stop. The two path-based methods lock on the
 * class, so one write's read, merge and save of the JSON is not interleaved with another write or
 * with a read through them.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import common.StringUtil;
import security.CryptoUtil;
import storage.ConfigReader;
import storage.PrefsUtil;
import storage.StorageUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SecurityStore {
    public static String read(Context context, String fileName, String key) {
        String value = null;
        // A null context or a blank name or key gives null without touching storage; blank
        // includes white space only, such as " ".
        if (!(context == null || StringUtil.isBlank(fileName) || StringUtil.isBlank(key))) {
            try {
                String ret = PrefsUtil.getString(context, fileName, key, "");
                // The default "" means a missing key yields null rather than an attempt to
                // decrypt.
                if (!StringUtil.isBlank(ret)) {
                    value = CryptoUtil.decrypt(CryptoUtil.getKey(), ret);
                }
            } catch (Throwable th) {
            }
        }
        return value;
    }

    public static String read(String filePath, String key) {
        String value = null;
        synchronized (SecurityStore.class) {
            if (!(StringUtil.isBlank(filePath) || StringUtil.isBlank(key))) {
                try {
                    String fileGetStr = ConfigReader.read(filePath);
                    if (!StringUtil.isBlank(fileGetStr)) {
                        JSONObject jsonObject = new JSONObject(fileGetStr);
                        // getString throws when the key is absent, and the catch below turns that
                        // into null.
                        String dataEnStr = jsonObject.getString(key);
                        if (!StringUtil.isBlank(dataEnStr)) {
                            value = CryptoUtil.decrypt(CryptoUtil.getKey(), dataEnStr);
                        }
                    }
                } catch (Throwable th) {
                }
            }
        }
        return value;
    }

    public static void write(Context context, String fileName, String key, String data) {
        if (!StringUtil.isBlank(fileName) && !StringUtil.isBlank(key) && context != null) {
            try {
                Map<String, String> contents = new HashMap<String, String>();
                // Only this one key is handed to putStrings.
                contents.put(key, CryptoUtil.encrypt(CryptoUtil.getKey(), data));
                PrefsUtil.putStrings(context, fileName, contents);
            } catch (Throwable th) {
            }
        }
    }

    public static void write(String filePath, String key, String data) {
        synchronized (SecurityStore.class) {
            if (!(StringUtil.isBlank(filePath) || StringUtil.isBlank(key))) {
                try {
                    // Read, merge, write: entries under other keys are kept and an entry under the
                    // same key is replaced.
                    String str = ConfigReader.read(filePath);
                    JSONObject jsonObject = new JSONObject();
                    if (StringUtil.isNotBlank(str)) {
                        // Content that is not valid JSON is discarded, leaving an object that
                        // holds only the new key.
                        try {
                            jsonObject = new JSONObject(str);
                        } catch (Exception e) {
                            jsonObject = new JSONObject();
                        }
                    }
                    jsonObject.put(key, CryptoUtil.encrypt(CryptoUtil.getKey(), data));
                    String value = jsonObject.toString();
                    try {
                        if (!StringUtil.isBlank(value)) {
                            // The whole JSON is also kept as a system property named by the path
                            // for the life of the process; a failure here does not stop the file
                            // write.
                            System.setProperty(filePath, value);
                        }
                    } catch (Throwable th) {
                    }
                    if (StorageUtil.isExternalStorageAvailable()) {
                        // The file sits under a hidden ".SystemConfig" folder at the external
                        // storage root, with filePath as its path inside it.
                        String cfgfile = ".SystemConfig" + File.separator + filePath;
                        File file = new File(Environment.getExternalStorageDirectory(), cfgfile);
                        // Parent folders are created only when the file does not exist yet.
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                        }
                        FileWriter fileWriter = null;
                        try {
                            // Opened with append false, so the file is overwritten with the full
                            // merged JSON.
                            fileWriter = new FileWriter(file, false);
                            fileWriter.write(value);
                        } catch (Exception e) {
                        } finally {
                            // The writer is closed in finally, so a failed write still releases
                            // the file.
                            if (fileWriter != null) {
                                try {
                                    fileWriter.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                } catch (Throwable th) {
                }
            }
        }
    }
}
