/*
 * Built by ImageExporter.encodeVideo with the output path and the caller's listener, and set as
 * the VideoEncoder's listener.
 */
package com.synevio.painterly.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import com.synevio.painterly.encoder.FrameEncoder;

/**
 * Registers the finished video in the media store and reports it to the listener.
 */
final class VideoInsertCallback implements FrameEncoder.FrameListener {
    final String path;
    final ImageExporter.ExportListener listener;

    VideoInsertCallback(String path, ImageExporter.ExportListener listener) {
        this.path = path;
        this.listener = listener;
    }

    @Override
    public void onFinished() {
        // The DATA column holds the video path; the Uri from insert, possibly null, is paired with
        // that path for onComplete, and ImageExporter.appContext must already be set.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.DATA, this.path);
        ContentResolver resolver = ImageExporter.appContext.getContentResolver();
        Uri videoUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        ImageExporter.SavedImage result = new ImageExporter.SavedImage(path, videoUri);
        listener.onComplete(result);
    }
}
