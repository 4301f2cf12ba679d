/*
 * Base description of what to share: title and description come from string resources, while the
 * image, URL and data getters return null or throw for subclasses to override.
 */
package com.synevio.painterly.social.a;

import android.net.Uri;

import com.synevio.painterly.R;
import com.synevio.painterly.utils.AppUtils;

public class ShareContent {

    public static int REQUEST_CODE = 31415926;

    public static final int TYPE_IMAGE      = 2;

    /**
     * throw null raises a NullPointerException, so a subclass used for sharing must override this,
     * as ShareImageContent does.
     */
    public int getContentType(){ throw null;}
    public String getTitle(){ return AppUtils.getString(R.string.share_title);}
    public String getDescription(){ return AppUtils.getString(R.string.share_description);}
    public String getImagePath(){ throw null;}
    public byte[] getImageData(){ return null;}
    public Uri getImageUri() { throw null; }
    public String getContentUrl(){ return null;}
    public String getLinkUrl(){ return null;}
}
