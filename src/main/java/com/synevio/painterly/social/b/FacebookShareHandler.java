/*
 * Shares to Facebook through the SDK's ShareDialog. init creates the CallbackManager that share
 * registers the dialog callback with and that handleActivityResult passes results into, so init
 * must run before either. share accepts only image content, packs the image file as a preview
 * photo and the content URI as a video, shows the dialog, and reports outcomes through
 * FacebookShareCallback; login does nothing.
 */
package com.synevio.painterly.social.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.synevio.painterly.social.LoginListener;
import com.synevio.painterly.social.ShareCallback;
import com.synevio.painterly.social.ShareHandler;
import com.synevio.painterly.social.a.ShareContent;

import java.io.File;

public class FacebookShareHandler implements ShareHandler {

    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    @Override
    public String[] getShareTypes() {
        return new String[]{ "facebook_feed" };
    }

    @Override
    public void init(Context context, String type, int contentType) {
        // Each init makes a new manager, so callbacks registered on an earlier one no longer
        // receive results from handleActivityResult.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void handleActivityResult(Activity activity, Intent intent) {
        // The request and result codes arrive as intent extras under these keys; a missing extra
        // becomes 0.
        final int requestCode = intent.getIntExtra("share_login_lib_key_request_code", 0);
        final int resultCode = intent.getIntExtra("share_login_lib_key_result_code", 0);
        callbackManager.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void login(final Activity activity, LoginListener loginListener) {
    }

    @Override
    public void share(Activity activity, String text, ShareContent content, final ShareCallback callback) {
        final int type = content.getContentType();
        // Any other type is reported as an error at once, which through the base ShareCallback
        // resets the share state.
        if (type != ShareContent.TYPE_IMAGE) {
            callback.onError("TypeError");
            return;
        }

        Log.d("SHARING", "FACEBOOK SHARE");
        // getImagePath must not return null here, since the File constructor throws on a null
        // path.
        File file = new File(content.getImagePath());
        SharePhoto.Builder photoBuilder = new SharePhoto.Builder();
        photoBuilder.setImageUrl(Uri.fromFile(file));
        SharePhoto photo = photoBuilder.build();

        ShareVideo.Builder videoBuilder = new ShareVideo.Builder();
        // The video points at the content's URI, and the image file serves only as its preview
        // photo.
        videoBuilder.setLocalUrl(content.getImageUri());
        ShareVideo video = videoBuilder.build();

        Log.d("SHARING", "FACEBOOK SHARE:"+video.getLocalUrl());
        ShareVideoContent.Builder contentBuilder = new ShareVideoContent.Builder();
        contentBuilder.setPreviewPhoto(photo);
        contentBuilder.setVideo(video);
        ShareVideoContent shareContent = contentBuilder.build();

        shareDialog = new ShareDialog(activity);
        // Registering on callbackManager lets results passed to handleActivityResult reach this
        // FacebookShareCallback.
        shareDialog.registerCallback(callbackManager, new FacebookShareCallback(this, callback));
        // When the dialog cannot show, the share is reported as an error, which resets the state.
        if (ShareDialog.canShow(ShareVideoContent.class)) shareDialog.show(shareContent);
        else callback.onError("ShareDialog cannot show");
    }

    /**
     * Looks up the Facebook app by package name; a missing package or a null PackageManager gives
     * false.
     */
    public boolean isFacebookInstalled(Context context) {
        PackageManager pm = context.getApplicationContext().getPackageManager();
        if (pm == null) return false;
        try {
            pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
