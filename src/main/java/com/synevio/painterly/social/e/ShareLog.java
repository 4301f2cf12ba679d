package com.synevio.painterly.social.e;

import android.graphics.Bitmap;
import android.util.Log;

import com.synevio.painterly.social.ShareManager;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Debug log of the share layer, and the files it writes for the platforms.
 */
public class ShareLog {

    /**
     * Logs only when ShareManager.init was called with debug on.
     */
    public static void log(String message) {
        if (ShareManager.debug) {
            Log.d("ShareLog", message);
        }
    }

    /** Writes the bitmap as JPEG; returns the path, or null when it cannot be written. */
    public static String saveBitmap(Bitmap bitmap, String path) {
        // An existing file at path is overwritten. The stream closes even when writing fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // JPEG at quality 90, so any transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return path;
        } catch (IOException e) {
            Log.e("ShareLog", "cannot write " + path, e);
            return null;
        }
    }

    /** Writes the bytes; returns the path, or null when there are none or they cannot be written. */
    public static String saveImage(byte[] data, String path) {
        // Null data returns null without touching the file.
        if (data == null) {
            return null;
        }
        // A missing directory surfaces as an IOException and returns null.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
            return path;
        } catch (IOException e) {
            Log.e("ShareLog", "cannot write " + path, e);
            return null;
        }
    }
}
