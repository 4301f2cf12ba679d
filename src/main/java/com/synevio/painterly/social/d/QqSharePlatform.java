/*
 * QQ platform for ShareManager. init creates the Tencent instance from the qq_key_app_id key, so
 * it must run before login or share. Both login and share store their IUiListener in one field.
 * handleActivityResult later passes that field to the SDK, with the codes EventHandlerActivity
 * packed into the intent.
 */
package com.synevio.painterly.social.d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synevio.painterly.social.LoginListener;
import com.synevio.painterly.social.ShareCallback;
import com.synevio.painterly.social.ShareManager;
import com.synevio.painterly.social.ShareHandler;
import com.synevio.painterly.social.a.ShareContent;
import com.synevio.painterly.utils.AppUtils;
import com.synevio.painterly.AppConstants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * The QQ platform: shares to a QQ friend or to Qzone and logs in through the QQ SDK.
 */
public class QqSharePlatform implements ShareHandler {

    private Tencent tencent;
    private IUiListener listener;

    @Override
    public String[] getShareTypes() {
        // ShareManager matches a requested type against these strings with equals, so case counts.
        return new String[]{"QQ_FRIEND", "qq_zone"};
    }

    @Override
    public void init(Context context, String type, int contentType) {
        // Each init builds a fresh instance from the application context.
        tencent = Tencent.createInstance(ShareManager.keys.get("qq_key_app_id"), context.getApplicationContext());
    }

    @Override
    public void handleActivityResult(Activity activity, Intent intent) {
        // Reads the codes from the extras EventHandlerActivity added, falling back to zero if
        // either is absent.
        int requestCode = intent.getIntExtra("share_login_lib_key_request_code", 0);
        int resultCode = intent.getIntExtra("share_login_lib_key_result_code", 0);
        Tencent.onActivityResultData(requestCode, resultCode, intent, listener);
    }

    @Override
    public void login(Activity activity, LoginListener loginListener) {
        // Overwriting the shared field means only the latest login or share receives the next
        // result.
        listener = new QQLoginListener(this, loginListener, activity, loginListener);
        tencent.login(activity, ShareManager.keys.get("qq_key_scope"), listener);
    }

    @Override
    public void share(Activity activity, String type, ShareContent content, ShareCallback callback) {
        listener = new QQShareListener(this, callback, callback);
        // Any type other than qq_zone, QQ_FRIEND included, goes to shareToQQ.
        if ("qq_zone".equals(type)) {
            tencent.shareToQzone(activity, QQShareParams.buildBundle(content), listener);
        } else {
            tencent.shareToQQ(activity, QQShareParams.buildBundle(content), listener);
        }
    }

    /**
     * Whether WeChat, which this share menu target needs, is installed.
     */
    public boolean isAvailable(Context context) {
        return AppUtils.isAppInstalled(AppConstants.wechatPackage);
    }
}
