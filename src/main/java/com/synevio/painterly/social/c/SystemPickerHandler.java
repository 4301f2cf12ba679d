/*
 * Shares a single image or video through the Android system chooser and reports the outcome to a
 * ShareCallback. share builds an ACTION_SEND intent, stores the callback and starts the chooser
 * for a result. handleActivityResult must then be called with the result data so the stored
 * callback hears the outcome. init and login do nothing here.
 */
package com.synevio.painterly.social.c;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.synevio.painterly.R;
import com.synevio.painterly.social.LoginListener;
import com.synevio.painterly.social.ShareCallback;
import com.synevio.painterly.social.ShareHandler;
import com.synevio.painterly.social.a.ShareContent;

import java.io.File;

/**
 * 系统分享选择器.
 */
public class SystemPickerHandler implements ShareHandler {

    /**
     * Callback of the latest accepted share. Each accepted share replaces it and
     * handleActivityResult reads it, so it is null until the first image share.
     */
    private ShareCallback listener = null;

    @Override
    public void init(Context context, String type, int contentType) {
    }

    @Override
    public void login(Activity activity, LoginListener listener) {

    }

    @Override
    public void share(Activity activity, String type, ShareContent content, ShareCallback listener) {
        // Only image content is accepted; any other type reports "TypeError" to the callback and
        // leaves the stored listener untouched.
        if (content.getContentType() != ShareContent.TYPE_IMAGE) {
            listener.onError("TypeError");
            return;
        }
        this.listener = listener;
        // Share intent
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri streamUri;
        if (content.getImageUri() != null) {
            intent.setType("video/*");
            streamUri = content.getImageUri();
        } else {
            intent.setType("image/jpeg");
            streamUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                    new File(content.getImagePath()));
        }

        intent.putExtra(Intent.EXTRA_STREAM, streamUri);
        // Grant read permission
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Show the picker
        activity.startActivityForResult(
                Intent.createChooser(intent, activity.getResources().getString(R.string.share_chooser_title)),
                1);
    }

    @Override
    public void handleActivityResult(Activity activity, Intent data) {
        // A null result counts as cancellation; with no share before it there is no one to tell.
        if (data == null) {
            if (listener != null) listener.onCancel();
            return;
        }
        // The code comes from an extra, not from the activity result. A missing extra gives 0,
        // which equals RESULT_CANCELED, so it reports onCancel, while RESULT_OK (-1) reports
        // success.
        int resultCode = data.getIntExtra("share_login_lib_key_result_code", 0);
        if (listener != null) {
            if (resultCode == Activity.RESULT_OK) {
                listener.onShareSuccess();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel();
            } else {
                listener.onError("Picker returns error");
            }
        }
    }

    @Override
    public String[] getShareTypes() {
        return new String[]{"system_picker_activity"};
    }
}
