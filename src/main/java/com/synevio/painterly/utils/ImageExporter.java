/*
 * Writes JPEG images and video files to device storage and registers them in the media store.
 * initialize must run first, because it sets the context and loads the two watermark bitmaps that
 * the save and encode paths read. getOutputFile chooses the target directory for every save.
 * encodeVideo pushes frames into a VideoEncoder in stages: the first frame, then frames cached in
 * memory, then the remaining frames, with waits while the encoder queue is full. If enough heap is
 * free, it then adds a wipe transition played forward and back, and closes on the first frame
 * again. The finished file reaches the listener through VideoInsertCallback.
 */
package com.synevio.painterly.utils;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.R;
import com.synevio.painterly.core.FrameCache;
import com.synevio.painterly.encoder.VideoEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Stack;

public class ImageExporter {

    /**
     * Set by initialize; getOutputFile, the save methods and VideoInsertCallback read it, so
     * initialize must run before any of them.
     */
    public static Context appContext;

    /**
     * Both are loaded from drawables in initialize; the useSecondary flag of the save and encode
     * methods chooses between them.
     */
    public static Bitmap watermarkPrimary;
    public static Bitmap watermarkSecondary;

    /**
     * Callbacks of encodeVideo: onStartFailed when startEncoding throws, onEncodeFailed with the
     * stage reached when an Error escapes frame production, and onComplete from
     * VideoInsertCallback once the encoder finishes.
     */
    public interface ExportListener {
        void onComplete(SavedImage result);
        void onStartFailed();
        void onEncodeFailed(int stage);
    }

    /**
     * Absolute file path paired with the media-store Uri returned by the insert, which may be
     * null.
     */
    public static class SavedImage {
        public String filePath;
        public Uri contentUri;

        public SavedImage(String path, Uri uri) {
            this.filePath = path;
            this.contentUri = uri;
        }
    }

    public static void saveQrCode() {
        saveDrawableToFile(R.drawable.painterly_qrcode, "qrcode.jpg");
    }

    public static String getSharePath() {
        return saveDrawableToFile(R.drawable.bg_seal, "painterly_share.jpg");
    }

    /**
     * Writes the drawable as a JPEG at quality 100 and registers it in the media store; the
     * drawable must be a BitmapDrawable or the cast throws. Write errors are only printed, and the
     * path is returned either way.
     */
    public static String saveDrawableToFile(int drawableId, String fileName) {
        File file = getOutputFile(fileName);
        String absolutePath = file.getAbsolutePath();
        Resources resources = appContext.getResources();
        Drawable drawable = resources.getDrawable(drawableId);
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmapDrawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            ContentValues values = new ContentValues();
            // The DATA column carries the absolute path so the media store indexes the file
            // written here.
            values.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
            ContentResolver resolver = appContext.getContentResolver();
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return absolutePath;
    }

    public static File getOutputFile(String fileName) {
        String state = Environment.getExternalStorageState();
        File directory;

        // Directory order: with external storage present (neither removed nor unmounted),
        // Pictures/Painterly, created if missing; if that cannot be created, the app-specific
        // external Pictures directory; otherwise the app-private directory imageDir.
        if (!Environment.MEDIA_REMOVED.equals(state) && !Environment.MEDIA_UNMOUNTED.equals(state)) {
            String subDir = "Painterly";
            File publicDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), subDir);

            if (publicDir.exists() || publicDir.mkdirs()) {
                directory = publicDir;
            } else {
                directory = appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            }
        } else {
            directory = new ContextWrapper(appContext).getDir("imageDir", 0);
        }

        File outputFile = new File(directory.getPath() + File.separator + fileName);
        Log.d("DIRECTORY", outputFile.getAbsolutePath());
        return outputFile;
    }

    public static void initialize(Application app) {
        appContext = app;
        Resources resources = app.getResources();
        watermarkPrimary = ((BitmapDrawable) resources.getDrawable(R.drawable.paint_name)).getBitmap();
        watermarkSecondary = ((BitmapDrawable) resources.getDrawable(R.drawable.paint_logo)).getBitmap();
    }

    public static SavedImage saveJpegImage(Bitmap bitmap, String fileName, boolean useSecondary) {
        File outputFile = getOutputFile(fileName);
        if (outputFile == null) return null;

        String absolutePath = outputFile.getAbsolutePath();
        Bitmap watermark = useSecondary ? watermarkSecondary : watermarkPrimary;
        // The watermark is scaled to half the image width and placed 8 pixels from the left and
        // bottom edges.
        Bitmap stamped = BitmapUtils.overlayBottomLeft(bitmap, watermark);

        // Assigned only when both the write and the insert complete; a write failure returns null
        // instead.
        Uri contentUri;
        try (FileOutputStream out = new FileOutputStream(outputFile)) {
            stamped.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, absolutePath);
            ContentResolver resolver = appContext.getContentResolver();
            contentUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return new SavedImage(absolutePath, contentUri);
    }

    /**
     * Runs on the calling thread and returns only after every frame is queued and finish is
     * called; the saved file reaches the listener later through VideoInsertCallback.
     */
    public static void encodeVideo(FrameCache frameCache, String fileName, boolean useSecondary,
                                   Bitmap firstFrame, Bitmap lastFrame,
                                   final ExportListener listener) {
        File outputFile = getOutputFile(fileName);
        if (outputFile == null) return;

        String absolutePath = outputFile.getAbsolutePath();
        // The same value sets the encoder frame rate and the number of wipe steps.
        int frameInterval = computeFrameInterval(frameCache.getFrameCount());

        VideoEncoder encoder = new VideoEncoder();
        encoder.setSize(AppConstants.canvasSize, AppConstants.canvasSize);
        encoder.setFrameRate(frameInterval);
        encoder.setOutputPath(absolutePath);

        Bitmap watermark = useSecondary ? watermarkSecondary : watermarkPrimary;
        encoder.setFrame(watermark);
        encoder.setListener(new VideoInsertCallback(absolutePath, listener));

        try {
            encoder.startEncoding();
        } catch (Exception e) {
            listener.onStartFailed();
            return;
        }

        long startTime = System.currentTimeMillis();
        // A mutable ARGB_8888 copy is queued; firstFrame itself is drawn from again for the wipe
        // and the closing frame.
        Bitmap firstCopy = firstFrame.copy(Bitmap.Config.ARGB_8888, true);
        encoder.addFrame(firstCopy);

        // Passed to onEncodeFailed: 1 while draining cached frames, 2 while reading the rest, 3
        // during the wipe.
        int stage = 1;
        try {
            // Number of frames held in memory; the later stages also use it as the queue length at
            // which they wait for the encoder.
            int cacheLimit = frameCache.getMemoryCount();
            int i = 0;

            while (i < cacheLimit) {
                Bitmap frame = frameCache.getFrame(i);
                if (frame != null) {
                    encoder.addFrame(frame);
                    // Each cached frame is removed once queued, freeing its memory before the
                    // later frames are read.
                    frameCache.removeFrame(i);
                }
                i += 1;
            }

            stage = 2;

            // continues after the frames already taken from memory
            while (i < frameCache.getFrameCount()) {
                // While the queue is full, i does not advance, so the same frame is tried again
                // after a gc request and a zero sleep.
                if (encoder.getQueueSize() >= cacheLimit) {
                    try {
                        Runtime.getRuntime().gc();
                        Thread.sleep(0L);
                    } catch (InterruptedException e1) {
                        Log.d("SLEEP", "WAKEUP");
                    }
                } else {
                    Bitmap middleFrame = frameCache.getFrame(i);
                    if (middleFrame != null) {
                        encoder.addFrame(middleFrame);
                    }
                    i++;
                }
            }

            long freeHeap = AppUtils.getFreeHeap();

            // 20971520 bytes is 20 MiB; with less free heap the wipe stage is skipped and the
            // video ends on the last cached frame.
            if (freeHeap > 20971520L) {
                stage = 3;
                int wipeTotal = frameInterval;
                Stack<Bitmap> wipeStack = new Stack<>();

                for (int step = 1; step <= wipeTotal; step++) {
                    // With frameInterval 20, steps 1 to 20 give progress 0.05 to 1.0, revealing
                    // lastFrame over firstFrame from left to right.
                    float progress = step * 1.0F / wipeTotal;
                    Bitmap wipeFrame = BitmapUtils.drawWipeFrame(firstFrame, lastFrame, progress);
                    // The copy goes on a stack so the same frames can be queued again in reverse,
                    // hiding lastFrame back to firstFrame.
                    wipeStack.push(wipeFrame.copy(Bitmap.Config.ARGB_8888, true));
                    encoder.addFrame(wipeFrame);

                    while (true) {
                        // Unlike stage 2, this waits after queueing, until the queue shrinks to
                        // cacheLimit or less.
                        if (encoder.getQueueSize() <= cacheLimit) break;
                        // busy wait while encoder catches up
                        try {
                            Thread.sleep(0L);
                        } catch (InterruptedException e1) {
                            Log.d("SLEEP", "WAKEUP");
                        }
                    }
                }

                while (!wipeStack.isEmpty()) {
                    encoder.addFrame(wipeStack.pop());
                }

                Bitmap finalFrame = firstFrame.copy(Bitmap.Config.ARGB_8888, true);
                encoder.addFrame(finalFrame);
            }
        } catch (Error e) {
            listener.onEncodeFailed(stage);
        }

        long elapsed = System.currentTimeMillis() - startTime;
        Log.d("ENCODER", "PRODUCER FINISHED after " + elapsed);
        encoder.finish();
    }

    /**
     * Used as frames per second, it keeps most videos near 5 to 15 seconds long: 200 frames keep
     * 20 (10 s), 400 give 400/15 = 26 (about 15.4 s), 60 give 12 (5 s), and 3 give max(1, 0) = 1.
     */
    public static int computeFrameInterval(int totalFrames) {
        int targetFps = 20;
        double ratio = totalFrames * 1.0 / targetFps;
        int interval = targetFps;

        if (ratio > 15) {
            interval = totalFrames / 15;
        } else if (ratio < 5) {
            interval = Math.max(1, totalFrames / 5);
        }
        return interval;
    }
}
