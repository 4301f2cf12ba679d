package com.synevio.painterly;

import android.graphics.Bitmap;

import com.synevio.painterly.a.ShareMenuItem;
import com.synevio.painterly.utils.ImageExporter;

/**
 * Writes the painting's frames as an MP4, opening on the photo and closing on the painting, then
 * moves on to the share menu whether or not the video was written.
 */
class EncodeVideoRunnable implements Runnable, ImageExporter.ExportListener {
    final PainterActivity activity;
    final String videoName;
    final boolean lightBg;
    private boolean reported = false;

    EncodeVideoRunnable(PainterActivity activity, String videoName, boolean lightBg) {
        this.activity = activity;
        this.videoName = videoName;
        this.lightBg = lightBg;
        // Forgets the last video, so that the saving bar waits for this one.
        activity.videoPath = null;
    }

    @Override
    public void run() {
        // Copied to a mutable ARGB_8888 bitmap so the encoder gets its own end frame, apart from
        // the painting's.
        Bitmap lastFrame = activity.painting.getLastFrame().copy(Bitmap.Config.ARGB_8888, true);
        ImageExporter.encodeVideo(activity.painting.frameStore, videoName, lightBg,
                activity.originalBitmap, lastFrame, this);
    }

    @Override
    public void onComplete(ImageExporter.SavedImage result) {
        activity.videoUri = result.contentUri;
        activity.videoPath = result.filePath;
        moveOn();
    }

    @Override
    public void onStartFailed() {
        moveOn();
    }

    @Override
    public void onEncodeFailed(int stage) {
        moveOn();
    }

    /**
     * Synchronized with the reported flag, whichever of the three callbacks comes first enqueues
     * the share menu; later ones do nothing.
     */
    private synchronized void moveOn() {
        if (!reported) {
            reported = true;
            activity.actionQueue.enqueue(new ShareMenuItem(activity.actionQueue));
        }
    }
}
