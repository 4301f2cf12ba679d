package com.synevio.painterly.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synevio.painterly.social.a.ShareContent;

/**
 * Contract each social platform implements for login and sharing.
 */
public interface ShareHandler {

    String[] getShareTypes();
    /**
     * Called before login or share with the share type and the content type; implementations may
     * ignore both.
     */
    void init(Context context, String type, int contentType);

    /**
     * Receives results forwarded from the hosting activity.
     */
    void handleActivityResult(Activity activity, Intent intent);
    void login(Activity activity, LoginListener loginListener);
    void share(Activity activity, String text, ShareContent content, ShareCallback callback);

}
