/*
 * Base login callback that logs the reported user details and login success for subclasses to
 * extend; reset runs after user info, errors and cancels.
 */
package com.synevio.painterly.social;

import com.synevio.painterly.social.e.ShareLog;
import com.synevio.painterly.social.e.BaseCallback;

public class LoginListener implements BaseCallback {

    /**
     * Empty hook for subclasses to clear their own state; onLoginSuccess does not call it.
     */
    public void reset() { }

    public void onUserInfo(UserInfo info) {
        ShareLog.log("nickname = " + info.nickname + "\nsex = " + info.sex + "\nid = " + info.id);
        reset();
    }

    @Override
    public void onError(String errorStr) {
        reset();
    }

    public void onLoginSuccess(String accessToken, String userId, long expires_in, String phone) {
        ShareLog.log("login success " +
                "\nuserId = "+userId +
                "\nexpires_in = "+expires_in);
    }

    @Override
    public void onCancel() {
        reset();
    }
}
