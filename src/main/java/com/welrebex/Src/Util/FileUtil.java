package com.welrebex.Src.Util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * UTF-8 text files in the assets and on disk.
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * The text of an asset, or null when it is absent.
     */
    public static String getFromAssets(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return readAll(in);
        } catch (IOException e) {
            Log.d(TAG, "getFromAssets: no " + path);
            return null;
        }
    }

    /**
     * The text of a file, or null when it is absent.
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            Log.e(TAG, "readFile: " + path, e);
            return null;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean removeFile(String path) {
        return remove(new File(path));
    }

    private static boolean remove(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                remove(child);
            }
        }
        return file.delete();
    }

    /**
     * Writes content to dir/name, creating dir and replacing the file.
     */
    public static boolean writeToFile(String dir, String name, String content) {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.e(TAG, "writeToFile: mkdirs failed " + dir);
            return false;
        }
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeToFile: " + dir + "/" + name, e);
            return false;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
