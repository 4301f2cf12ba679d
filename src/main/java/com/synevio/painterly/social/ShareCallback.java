/*
 * Base share callback whose success, error and cancel paths each end in reset, which clears the
 * static share state and the stored callback kept in SocialUtils; errors also go to the Android
 * log under the Social ERROR tag.
 */
package com.synevio.painterly.social;

import android.util.Log;

import com.synevio.painterly.social.e.ShareLog;
import com.synevio.painterly.social.e.BaseCallback;
import com.synevio.painterly.utils.SocialUtils;

public class ShareCallback implements BaseCallback {

    public void reset() {
        SocialUtils.shareState = SocialUtils.ShareState.NOT_SHARING;
        SocialUtils.shareCallback = null;
    }

    public void onShareSuccess(){
        ShareLog.log("share success");
        reset();
    }
    @Override
    public void onError(String errorStr){
        Log.e("Social ERROR", errorStr);
        reset();
    }
    @Override
    public void onCancel(){
        reset();
    }

}
