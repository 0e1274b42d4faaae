/*
 * Reads and writes whole text files as UTF-8. saveFileTo_datadata replaces a private file, and
 * readFileFrom_datadata reads it back from the same directory. readFileFrom_Assets reads a bundled
 * asset. Both readers drain their stream through readAll and return null on an I/O error.
 */
package net.dalviren.mandala_coloring_book_mandalas_for_adults.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text files in the app's files dir (the same dir as Config.FILE_ROOT_PATH) and in assets.
 */
public class FileUtil {

    public static void saveFileTo_datadata(Context context, String name, String content) {
        try {
            // MODE_PRIVATE truncates an existing file, so each save replaces the whole content
            // rather than appending.
            FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            // Encoded as UTF-8 to match the decoding in readAll.
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            // Failures are only printed; the caller gets no sign that nothing was saved.
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file does not exist, so callers fall back to the bundled asset.
     */
    public static String readFileFrom_datadata(Context context, String name) {
        // getFilesDir is the directory openFileOutput writes to, so this reads what
        // saveFileTo_datadata stored under the same name.
        File file = new File(context.getFilesDir(), name);
        if (!file.exists()) return null;
        try {
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readFileFrom_Assets(Context context, String name) {
        try {
            return readAll(context.getAssets().open(name));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        // Decoding the collected bytes in one step keeps a multi-byte character whole even when it
        // spans two 4096-byte reads.
        return out.toString("UTF-8");
    }
}
