/*
 * Reads and writes whole files, assets and streams as UTF-8 text. Failures are logged and turned
 * into null, a default or nothing, and are never thrown. The one exception is readString, which
 * the other readers wrap.
 */
package com.evrorix.taodi.core.util;

import android.content.Context;

import com.evrorix.taodi.util.AppInfo;
import com.evrorix.taodi.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {

    /**
     * A file of that name in the app's private files folder.
     */
    public static File getFileByName(String name) {
        return new File(AppInfo.getApplicationContext().getFilesDir(), name);
    }

    /**
     * Null when the file can't be read.
     */
    public static String readStringFromFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readString(in);
        } catch (IOException e) {
            Logger.logError("read " + file + ": " + e.getMessage());
            return null;
        }
    }

    public static String readStringFromFile(File file, String defaultValue) {
        String content = readStringFromFile(file);
        // Only a read failure gives the default; an empty file reads as "" and is returned as is.
        return content == null ? defaultValue : content;
    }

    public static void writeStringToFile(String text, File file) {
        // FileOutputStream without append truncates, so the file ends up holding exactly this
        // text; a failure is only logged, so the caller cannot tell that it happened.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.logError("write " + file + ": " + e.getMessage());
        }
    }

    /**
     * Null when the asset can't be read.
     */
    public static String readStringFromAssetFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return readString(in);
        } catch (IOException e) {
            Logger.logError("asset " + name + ": " + e.getMessage());
            return null;
        }
    }

    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        // Reads until the stream ends; closing the stream is left to the caller.
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        // Decoding once at the end, instead of once per buffer, keeps multi-byte UTF-8 characters
        // whole when they span two reads.
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
