package app.storage;

import android.content.Context;
import android.os.Environment;

import com.tormero.drumpad.R;

import java.io.File;

/**
 * Static paths set once by initPaths; every other storage class reads them, so it must run first.
 */
public class StoragePaths {

    /**
     * Where all external storage is located.
     */
    public static String externalDir;

    /**
     * Directory where temporary files are located.
     */
    public static String cacheDir;

    /**
     * All recordings are saved in this directory.
     */
    public static String recordingDir;

    /**
     * All projects are saved in this directory.
     */
    public static String projectDir;

    /**
     * Directory where all sound data are stored.
     */
    public static String soundLibraryDir;

    /**
     * Preloaded demo projects.
     */
    public static String demoProjectDir;

    /**
     * File that contains installed sound pack names.
     */
    public static String packListFile;

    /**
     * Project files extension.
     */
    public static String projectExtension = ".mpd";

    /**
     * Get all useful paths for software.
     */
    public static void initPaths(Context context) {
        String mainDir = Environment.getExternalStorageDirectory().getAbsolutePath();
        externalDir = mainDir;
        // Throws if external cache is unavailable, leaving later paths unset.
        cacheDir = context.getExternalCacheDir().getAbsolutePath() + "/";

        // Recording and project directories sit under the localized app name, so changing that
        // string moves them.
        recordingDir = Environment.getExternalStorageDirectory() + "/" +
                context.getResources().getString(R.string.software_name) + "/" +
                        "我的录音" + "/";
        File rdir = new File(recordingDir);
        if (!rdir.exists()) {
            rdir.mkdirs();
        }

        projectDir = Environment.getExternalStorageDirectory() + "/" +
                context.getResources().getString(R.string.software_name) + "/" +
                "我的工程" + "/";
        File pdir = new File(projectDir);
        if (!pdir.exists()) {
            pdir.mkdirs();
        }

        // Sound library and demo paths are fixed and independent of the app name.
        soundLibraryDir = Environment.getExternalStorageDirectory() + "/Digital Note/Sound Library/";
        File sl = new File(soundLibraryDir);
        if (!sl.exists()) {
            sl.mkdirs();
        }

        demoProjectDir = Environment.getExternalStorageDirectory() + "/Digital Note/Demo Project/";
        File dp = new File(demoProjectDir);
        if (!dp.exists()) {
            dp.mkdirs();
        }

        // Dot-prefixed so it is hidden; it lives in the storage root, not the library folder.
        packListFile = Environment.getExternalStorageDirectory() + "/.sdpcklst";
    }
}
