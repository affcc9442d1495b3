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
        short peak = 0;
        for(int i=0;i<size;i++){
            if(Math.abs(buffer[i])>peak){
                peak = (short)Math.min(Math.abs(buffer[i]), Short.MAX_VALUE);
            }
        }
        return peak;
    }
    /**
     * Returns null when the path has no '/'.
     */
    public static String getFileName(String filePath){
        int a = filePath.lastIndexOf("/");
        String result = null;
        if(a != -1){
            result = filePath.substring(a+1);
        }
        return result;
    }
    public static String getBaseName(String filePath){
        int a = filePath.lastIndexOf("/");
        int b = filePath.lastIndexOf(".");
        String result = null;
        // Needs both a '/' and a '.'; a dot before the last slash makes substring throw.
        if(a != -1 && b != -1){
            result = filePath.substring(a+1,b);
        }
        return result;
    }
    public static String removeExtension(String filePath){
        int b = filePath.lastIndexOf(".");
        return b != -1?filePath.substring(0,b):null;
    }
    public static String getExtension(String filePath){
        int b = filePath.lastIndexOf(".");
        int e = filePath.length();
        // e is a length and is never -1; the result includes the dot, e.g. ".wav".
        return(b!=-1 && e != -1)?filePath.substring(b,e):null;
    }

    public static boolean deleteRecursively(String path) {
        File dir = new File(path);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // list() may return null for an unreadable directory, which throws here.
            for (int i = 0, l = children.length; i < l; i++) {
                boolean success = deleteRecursively(path + "/" + children[i]);
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static String stripSuffix(String FileName) {
        // Removes exactly five trailing characters; shorter names throw.
        return FileName.substring(0, FileName.length() - 5);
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
            // available() is taken as the full file length and a single read is relied on.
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
