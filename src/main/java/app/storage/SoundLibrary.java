/*
 * Manages sound packs on external storage. A pack is a zip, taken from the cache directory or from
 * app assets, that is unzipped into its own folder under the sound library directory. Any
 * top-level file ending in "mpd", "mlp" or "mstd" is then copied into the demo project directory.
 * A separate JSON array file records pack names: loadPackList reads it and addToPackList appends
 * to it without duplicates. deletePack removes a pack folder; it does not change the name list.
 */
package app.storage;

import android.content.res.AssetManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

import util.FileUtil;
import util.JsonUtil;
import util.ZipUtil;

public class SoundLibrary {

    /**
     * Get all available kit names in storage card.
     *
     * @return String array of sound kit names.
     */
    public static String[] listSoundLibrary() {
        // File.list() returns null when the directory is missing or cannot be read, so callers may
        // receive null rather than an empty array.
        File soundBanks = new File(StoragePaths.soundLibraryDir);
        return soundBanks.list();
    }

    public static String[] loadPackList() {
        String[] pkList = new String[0];
        // When the reader returns null, the method returns an empty array.
        JSONArray packList = JsonUtil.readJsonArrayFile(StoragePaths.packListFile);
        if (packList != null) {
            pkList = new String[packList.length()];
            for (int i = 0; i < packList.length(); i++) {
                try {
                    // An entry that getString rejects leaves null at that position, so the array
                    // length always equals the file's entry count.
                    pkList[i] = packList.getString(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return pkList;
    }

    public static void addToPackList(String soundPack) {
        JSONArray packList = JsonUtil.readJsonArrayFile(StoragePaths.packListFile);
        if (packList == null) packList = new JSONArray();
        else {
            // Exact, case-sensitive string match; a name already present returns early without
            // rewriting the file.
            boolean inList = false;
            for (int i = 0; i < packList.length(); i++) {
                try {
                    if (soundPack.equals(packList.getString(i))) {
                        inList = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (inList) return;
        }
        packList.put(soundPack);
        // The whole list is written back each time.
        JsonUtil.writeJsonArray(packList, StoragePaths.packListFile);
    }

    /**
     * Read sound packed file.
     *
     * @return True if the input file is successfully read.
     */
    public static boolean installPack(String fileName) {
        // Returns false only when an exception is thrown; an already unpacked pack still counts as
        // success.
        boolean result = true;
        String packPath = StoragePaths.cacheDir + fileName;
        String unpackPath = StoragePaths.soundLibraryDir + fileName + "/";
        try {
            // An existing folder means the pack is treated as installed, and unzipping and copying
            // are skipped.
            if (!(new File(unpackPath).exists())) {
                ZipUtil.unzipFile(packPath, unpackPath);
                File unpackLocation = new File(unpackPath);
                String[] packContent = unpackLocation.list();
                if (packContent != null && packContent.length > 0) {
                    for (String file : packContent) {
                        // list() covers only the folder's top level, so project files inside
                        // subfolders are not copied.
                        if (!file.startsWith(".")) { // Linux hidden file.
                            if (file.endsWith("mpd") || file.endsWith("mlp") || file.endsWith("mstd")) {
                                FileUtil.copyFile(unpackPath + file, StoragePaths.demoProjectDir + file);
                            }
                        }
                    }
                }
            }
            File packFile = new File(packPath);
            // The cached zip is deleted whether or not unpacking ran.
            packFile.delete();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean installAssetPack(String packName, AssetManager assetManager) {
        // Unlike installPack, this returns false when the pack folder already exists.
        boolean result = false;
        String unpackPath = StoragePaths.soundLibraryDir + packName + "/";
        if (!(new File(unpackPath).exists())) {
            try {
                // The asset's name doubles as the folder name under the sound library.
                ZipUtil.unzipStream(assetManager.open(packName), unpackPath);
                File unpackLocation = new File(unpackPath);
                String[] packContent = unpackLocation.list();
                if (packContent != null && packContent.length > 0) {
                    for (String file : packContent) {
                        if (!file.startsWith(".")) { // Linux hidden file.
                            if (file.endsWith("mpd") || file.endsWith("mlp") || file.endsWith("mstd")) {
                                FileUtil.copyFile(unpackPath + file, StoragePaths.demoProjectDir + file);
                            }
                        }
                    }
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Permanently delete sound pack.
     */
    public static void deletePack(String packName) {
        // The path has no trailing slash, unlike the install paths.
        FileUtil.deleteRecursively(StoragePaths.soundLibraryDir + packName);
    }
}
