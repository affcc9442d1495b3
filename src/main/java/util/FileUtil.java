/*
 * Static helpers for path strings, PCM peak level, recursive deletion, file copying and whole-file
 * text I/O. The path helpers split on the last '/' and the last '.', and return null when a needed
 * separator is missing. The copy and text helpers print exceptions instead of throwing them.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class FileUtil {
    /**
     * Math.abs(-32768) is 32768, which a short can't hold, so that sample counts as 32767.
     */
    public static short peakAmplitude(short[] buffer,int size){
        // Scans only the first size entries, so size must not exceed buffer.length; e.g. {-5, 3}
        // gives 5, and a size of 0 gives 0.
        short peak = 0;
        for(int i=0;i<size;i++){
            if(Math.abs(buffer[i])>peak){
                peak = (short)Math.min(Math.abs(buffer[i]), Short.MAX_VALUE);
            }
        }
        return peak;
    }
    public static String getFileName(String filePath){
        // E.g. "/sdcard/kits/snare.wav" gives "snare.wav"; a path without a slash gives null, not
        // the whole string.
        int slash = filePath.lastIndexOf("/");
        String result = null;
        if(slash != -1){
            result = filePath.substring(slash+1);
        }
        return result;
    }
    public static String getBaseName(String filePath){
        int slash = filePath.lastIndexOf("/");
        int dot = filePath.lastIndexOf(".");
        String result = null;
        // Needs both a slash and a dot, e.g. "/kits/snare.wav" gives "snare", while a bare
        // "snare.wav" gives null.
        if(slash != -1 && dot != -1){
            result = filePath.substring(slash+1,dot);
        }
        return result;
    }
    public static String removeExtension(String filePath){
        int dot = filePath.lastIndexOf(".");
        // Keeps the directory part, e.g. "/kits/snare.wav" gives "/kits/snare".
        return dot != -1?filePath.substring(0,dot):null;
    }
    public static String getExtension(String filePath){
        int dot = filePath.lastIndexOf(".");
        int length = filePath.length();
        // length is never -1; the result includes the dot, e.g. ".wav".
        return(dot!=-1 && length != -1)?filePath.substring(dot,length):null;
    }

    public static boolean deleteRecursively(String path) {
        File dir = new File(path);
        // Children are deleted depth first, so each directory is empty when its own delete runs;
        // the first failed child stops the walk and returns false.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0, l = children.length; i < l; i++) {
                boolean success = deleteRecursively(path + "/" + children[i]);
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static String stripSuffix(String fileName) {
        // Drops exactly the last five characters, e.g. "abcdefgh" becomes "abc"; a name shorter
        // than five characters makes substring throw.
        return fileName.substring(0, fileName.length() - 5);
    }

    public static void copyFile(String fromPath, String toPath) {
        try {
            int byteread = 0;
            InputStream inStream = new FileInputStream(fromPath);
            OutputStream fs = new FileOutputStream(toPath);
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
    static void writeText(String filename,String text) {
        try {
            File file = new File(filename);
            // An existing file is overwritten; failure to open it is only printed.
            PrintStream ps = new PrintStream(new FileOutputStream(file));
            ps.print(text);
            ps.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    static String readText(String filename) {
        String res="";
        try{
            File file = new File(filename);
            FileInputStream fin = new FileInputStream(file);
            // The buffer is sized from available() and filled by one read, then decoded as UTF-8;
            // on an IOException the empty string is returned.
            int length = fin.available();
            byte [] buffer = new byte[length];
            fin.read(buffer);
            fin.close();
            res = new String(buffer,"utf-8");
        }
        catch(IOException e){
            e.printStackTrace();
        }

        return res;

    }
}
