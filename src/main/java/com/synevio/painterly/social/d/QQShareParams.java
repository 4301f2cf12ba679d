/*
 * Turns a ShareContent into the Bundle of extras for a QQ share request, choosing a req_type by
 * content: 5 for an image, 1 for a link, 2 for audio and 3 for a video. Each builder fills a fresh
 * Intent with putExtra and returns its extras, and buildBundle adds title, summary and app name on
 * top of the type-specific ones. Link and audio shares first write the content's image data to a
 * thumbnail file in the cache directory and send that file's path.
 */
package com.synevio.painterly.social.d;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.synevio.painterly.social.ShareManager;
import com.synevio.painterly.social.a.ShareContent;
import com.synevio.painterly.social.e.ShareLog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * QQ share params.
 */

class QQShareParams {
    private static Intent putCommonExtras(Intent intent, ShareContent content) {
        intent.putExtra("title", content.getDescription());
        intent.putExtra("summary", content.getTitle());
        // app name
        intent.putExtra("appName", ShareManager.appName);

        return intent;
    }

    /**
     * Builds the bundle for sharing a video.
     */
    static Bundle buildVideoBundle(ShareContent content) {
        ArrayList<String> imageUrlList = new ArrayList<>();
        imageUrlList.add(content.getImagePath());
        // getImageUri must be non-null here. Only the path part of the URI is sent as videoPath,
        // and the image path goes as a one-element list.
        Uri videoPath = content.getImageUri();
        Intent intent = new Intent();
        intent.putExtra("req_type", 3);
        intent.putExtra("summary", content.getTitle());
        intent.putExtra("imageUrl", imageUrlList);
        intent.putExtra("videoPath", videoPath.getPath());
        return intent.getExtras();
    }

    /**
     * Builds the bundle for the content type, with the common extras added.
     */
    static Bundle buildBundle(ShareContent content) {
        Intent intent = null;
        // Types other than image, 3 and 4 leave intent null, and putCommonExtras then throws.
        switch (content.getContentType()) {
            case ShareContent.TYPE_IMAGE:
                intent = buildImageIntent(content);
                break;
            case 3:
                intent = buildWebpageIntent(content);
                break;
            case 4:
                intent = buildAudioIntent(content);
                break;
        }
        return putCommonExtras(intent, content).getExtras();
    }

    /**
     * Builds the bundle for sharing a link with a thumbnail.
     */
    static Bundle buildWebBundle(ShareContent content) {
        // Unlike buildWebpageIntent, the thumbnail path is sent as a one-element list, and the
        // title and summary extras are set here rather than by putCommonExtras.
        ArrayList<String> imageUrlList = new ArrayList<>(Collections.singletonList(getThumbPath(content)));
        Intent intent = new Intent();
        intent.putExtra("req_type", 1);
        intent.putExtra("title", content.getDescription());
        intent.putExtra("summary", content.getTitle());
        intent.putExtra("targetUrl", content.getLinkUrl());
        intent.putExtra("imageUrl", imageUrlList);
        return intent.getExtras();
    }

    private static Intent buildImageIntent(ShareContent content) {
        Intent intent = new Intent();
        intent.putExtra("req_type", 5);
        String imagePath = content.getImagePath();
        if (imagePath != null) {
            // Paths starting with http, which includes https, go under imageUrl, and a local path
            // such as /sdcard/a.jpg goes under imageLocalUrl. A null path adds no image extra.
            String key = imagePath.startsWith("http")
                    ? "imageUrl"
                    : "imageLocalUrl";
            intent.putExtra(key, imagePath);
        }
        return intent;
    }

    private static Intent buildAudioIntent(ShareContent content) {
        Intent intent = new Intent();
        intent.putExtra("req_type", 2);
        intent.putExtra("audio_url", content.getContentUrl());
        intent.putExtra("imageUrl", getThumbPath(content));
        intent.putExtra("targetUrl", content.getLinkUrl());
        return intent;
    }

    private static String getThumbPath(ShareContent content) {
        // Every call saves to the same file name under ShareManager.cacheDir and returns the path
        // that saveImage gives back.
        String filePath = ShareLog.saveImage(content.getImageData(),
                ShareManager.cacheDir + "share_login_lib_thumb_pic");
        return filePath;
    }

    private static Intent buildWebpageIntent(ShareContent content) {
        Intent intent = new Intent();
        intent.putExtra("req_type", 1);
        intent.putExtra("targetUrl", content.getLinkUrl());
        intent.putExtra("imageUrl", getThumbPath(content));
        return intent;
    }
}
