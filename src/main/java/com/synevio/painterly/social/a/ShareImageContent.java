/*
 * Image share content built from a file path and a URI; it reports the image content type and
 * returns the URI unchanged.
 */
package com.synevio.painterly.social.a;

import android.graphics.Bitmap;
import android.net.Uri;

import com.synevio.painterly.social.ShareManager;
import com.synevio.painterly.social.e.ShareLog;

public class ShareImageContent extends ShareContent {

    private String path;
    private Uri uri;
    private Bitmap bitmap;

    public ShareImageContent(String path, Uri uri){
        this.path = path; this.uri = uri;
    }

    @Override
    public String getImagePath() {
        // A non-null path is returned as given; otherwise the bitmap is saved under
        // ShareManager.IMAGE_DIR and that result is returned.
        return path != null ? path : ShareLog.saveBitmap(bitmap, ShareManager.IMAGE_DIR + "share_login_lib_large_pic.jpg");
    }
    @Override
    public int getContentType() { return TYPE_IMAGE; }

    @Override
    public Uri getImageUri() { return uri; }
}
