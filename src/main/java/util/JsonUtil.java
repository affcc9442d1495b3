/*
 * Reads and writes org.json documents. The readers pull a whole UTF-8 stream line by line into one
 * string, log it and parse it, and the file variants open a FileInputStream and delegate to them.
 * Any failure, including a missing file or malformed JSON, yields null, so callers must check the
 * result. The writers serialize with toString() and close the writer in finally when it was
 * opened, printing rather than rethrowing errors.
 */
package util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
    public static JSONObject readJsonObject(InputStream in) {
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        JSONObject jsonObject = null;
        try {
            // Closing this reader at the end also closes the caller's stream, so it cannot be
            // reused afterwards.
            BufferedReader inputStreamReader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            while ((line = inputStreamReader.readLine()) != null) {
                stringBuilder.append(line);
                // Line breaks are rewritten as CRLF, which JSON parsing ignores between tokens.
                stringBuilder.append("\r\n");
            }
            inputStreamReader.close();
            String str = stringBuilder.toString();
            // The full text is logged at error level on every read.
            Log.e("JSON", str);
            jsonObject = new JSONObject(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    public static JSONObject readJsonObjectFile(String filePath) {
        JSONObject jsonObject = null;
        try {
            // If the file is missing, no stream is created and null is returned.
            InputStream in = new FileInputStream(filePath);
            jsonObject = readJsonObject(in);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same reading path as readJsonObject but parses a top-level array, so an object document
     * yields null.
     */
    public static JSONArray readJsonArray(InputStream in) {
        String line;
        StringBuilder stringBuilder = new StringBuilder();
        JSONArray json = null;
        try {
            BufferedReader inputStreamReader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            while ((line = inputStreamReader.readLine()) != null) {
                stringBuilder.append(line);
                stringBuilder.append("\r\n");
            }
            inputStreamReader.close();
            String str = stringBuilder.toString();
            Log.e("JSON", str);
            json = new JSONArray(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    public static JSONArray readJsonArrayFile(String filePath) {
        JSONArray json = null;
        try {
            InputStream in = new FileInputStream(filePath);
            json = readJsonArray(in);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static void writeJsonObject(JSONObject json,String filePath){
        Writer write = null;
        try{
            // Without a charset, OutputStreamWriter encodes with the platform default; an existing
            // file is overwritten.
            write = new OutputStreamWriter(new FileOutputStream(filePath));
            write.write(json.toString());
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // write stays null when the file could not be opened, so close is skipped.
            if(write != null) {
                try {
                    write.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public static void writeJsonArray(JSONArray json,String filePath){
        Writer write = null;
        try{
            write = new OutputStreamWriter(new FileOutputStream(filePath));
            write.write(json.toString());
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(write != null) {
                try {
                    write.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
