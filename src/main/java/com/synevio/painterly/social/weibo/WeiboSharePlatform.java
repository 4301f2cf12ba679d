/*
 * Shares one item to the Weibo app with an explicit ACTION_SEND intent started for a result, then
 * maps the result code carried back in an intent extra to success, cancel or error on the callback
 * that share saved. share checks the package, stores the callback, then starts the activity, so
 * handleActivityResult must follow a share on the same instance. Login and init do nothing useful.
 */
package com.synevio.painterly.social.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.synevio.painterly.social.LoginListener;
import com.synevio.painterly.social.ShareCallback;
import com.synevio.painterly.social.ShareHandler;
import com.synevio.painterly.social.a.ShareContent;
import com.synevio.painterly.utils.AppUtils;

import java.io.File;

/**
 * The Weibo platform: hands the video (or the picture) to the Weibo app and reports what it
 * answers.
 */
public class WeiboSharePlatform implements ShareHandler {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    private ShareCallback callback;

    @Override
    public String[] getShareTypes() {
        return new String[]{"weibo_timeline"};
    }

    @Override
    public void init(Context context, String type, int contentType) {
    }

    @Override
    public void handleActivityResult(Activity activity, Intent intent) {
        // A missing extra reads as 0, which is RESULT_CANCELED, so it counts as a cancel.
        // RESULT_OK is -1, and any other value counts as an error.
        int resultCode = intent.getIntExtra("share_login_lib_key_result_code", 0);
        if (resultCode == Activity.RESULT_OK) {
            callback.onShareSuccess();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError("Weibo returns error");
        }
    }

    /**
     * Weibo login is not offered.
     */
    @Override
    public void login(Activity activity, LoginListener loginListener) {
        loginListener.onError("Weibo login is not available");
    }

    @Override
    public void share(Activity activity, String type, ShareContent content, ShareCallback callback) {
        if (!isInstalled(activity)) {
            callback.onError("Weibo is not installed");
            return;
        }
        // The callback is stored only after the install check passes, so an error from a missing
        // app never replaces an earlier callback.
        this.callback = callback;
        // A content Uri from the share content is preferred; otherwise the image path is turned
        // into a file Uri.
        Uri image = content.getImageUri() != null ? content.getImageUri() : Uri.fromFile(new File(content.getImagePath()));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WEIBO_PACKAGE);
        // The share menu hands over the video's Uri; without one the picture file goes.
        intent.setType(content.getImageUri() != null ? "video/*" : "image/*");
        intent.putExtra(Intent.EXTRA_STREAM, image);
        intent.putExtra(Intent.EXTRA_TEXT, content.getTitle());
        // The read grant lets the receiving app open a content Uri it does not own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, ShareContent.REQUEST_CODE);
    }

    public boolean isInstalled(Context context) {
        return AppUtils.isAppInstalled(WEIBO_PACKAGE);
    }
}
