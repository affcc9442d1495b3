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

public class a_2 {
    public static String a(Context context, String path, String key) {
        String value = null;
        if (!(context == null || StringUtil.isBlank(path) || StringUtil.isBlank(key))) {
            try {
                String ret = PrefsUtil.getString(context, path, key, "");
                if (!StringUtil.isBlank(ret)) {
                    value = CryptoUtil.decrypt(CryptoUtil.getKey(), ret);
                }
            } catch (Throwable th) {
            }
        }
        return value;
    }

    public static String a(String filePath, String key) {
        String value = null;
        synchronized (a_2.class) {
            if (!(StringUtil.isBlank(filePath) || StringUtil.isBlank(key))) {
                try {
                    String fileGetStr = ConfigReader.read(filePath);
                    if (!StringUtil.isBlank(fileGetStr)) {
                        JSONObject jsonObject = new JSONObject(fileGetStr);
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

    public static void a(Context context, String fileName, String threshold, String data) {
        if (!StringUtil.isBlank(fileName) && !StringUtil.isBlank(threshold) && context != null) {
            try {
                Map<String, String> contents = new HashMap();
                contents.put(threshold, CryptoUtil.encrypt(CryptoUtil.getKey(), data));
                PrefsUtil.putStrings(context, fileName, contents);
            } catch (Throwable th) {
            }
        }
    }

    public static void a(String filePath, String key, String data) {
        synchronized (a_2.class) {
            if (!(StringUtil.isBlank(filePath) || StringUtil.isBlank(key))) {
                try {
                    String str = ConfigReader.read(filePath);
                    JSONObject jsonObject = new JSONObject();
                    if (StringUtil.isNotBlank(str)) {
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
                            System.setProperty(filePath, value);
                        }
                    } catch (Throwable th) {
                    }
                    if (StorageUtil.isExternalStorageAvailable()) {
                        String cfgfile = ".SystemConfig" + File.separator + filePath;
                        FileWriter fileWriter = null;
                        try {
                            if (StorageUtil.isExternalStorageAvailable()) {
                                File file = new File(Environment.getExternalStorageDirectory(), cfgfile);
                                if (!file.exists()) {
                                    file.getParentFile().mkdirs();
                                }
                                file = new File(file.getAbsolutePath());
                                try {
                                    FileWriter fileWriter2 = new FileWriter(file, false);
                                    try {
                                        fileWriter2.write(value);
                                        if (fileWriter2 != null) {
                                            try {
                                                fileWriter2.close();
                                            } catch (IOException e2) {
                                            }
                                        }
                                    } catch (Exception e3) {
                                        fileWriter = fileWriter2;
                                        if (fileWriter != null) {
                                            try {
                                                fileWriter.close();
                                            } catch (IOException e4) {
                                            }
                                        }
                                    } catch (Throwable th2) {
                                        fileWriter = fileWriter2;
                                        if (fileWriter != null) {
                                            try {
                                                fileWriter.close();
                                            } catch (IOException e5) {
                                            }
                                        }
                                        throw th2;
                                    }
                                } catch (Exception e6) {
                                    if (fileWriter != null) {
                                        fileWriter.close();
                                    }
                                } catch (Throwable th3) {
                                    if (fileWriter != null) {
                                        fileWriter.close();
                                    }
                                }
                            }
                        } catch (Exception e7) {
                        }
                    }
                } catch (Throwable th4) {
                }
            }
        }
    }
}
