/*
 * Extracts zip archives, from a path or from any stream, writing every file entry straight into
 * one target directory with no subfolders.
 */
package util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    public static void unzipFile(String zipPath,String targetPath) throws Exception{
        unzipStream(new FileInputStream(zipPath),targetPath);
    }

    public static void unzipStream(InputStream ips,String targetPath) throws IOException{
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(ips));
        ZipEntry entry;
        byte buffer[] = new byte[4096];
        while((entry = zin.getNextEntry()) != null){
            // directory entries are skipped; files are flattened into targetPath
            if (!entry.isDirectory()) {
                String fileName = entry.getName();
                // Keeps only the part after the last slash, e.g. "kits/rock/kick.wav" becomes
                // "kick.wav"; entries with the same name overwrite each other, the later one
                // winning.
                fileName = fileName.substring(fileName.lastIndexOf("/")+1);
                // targetPath is joined without a separator, so it must end with "/", e.g.
                // "/data/kits/".
                File file = new File(targetPath+fileName);
                File parent = new File(file.getParent());
                if(!parent.exists()){
                    parent.mkdirs();
                }
                FileOutputStream fop = new FileOutputStream(file);
                BufferedOutputStream out = new BufferedOutputStream(fop,4096);
                int readed;
                // Reads 4 KB at a time until read returns -1, which marks the end of the current
                // entry, not of the archive.
                while((readed = zin.read(buffer,0,buffer.length)) != -1){
                    out.write(buffer,0,readed);
                }
                out.flush();
                out.close();
            }
        }
        // Also closes the stream that was passed in.
        zin.close();
    }
}
