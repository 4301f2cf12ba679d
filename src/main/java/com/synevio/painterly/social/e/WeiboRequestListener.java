/*
 * Connects a Weibo SDK async request to a LoginListener. The response string is parsed as JSON by
 * the given parser and the result is reported as user info, while parse failures and SDK
 * exceptions are reported as errors with their message.
 */
package com.synevio.painterly.social.e;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import com.synevio.painterly.social.LoginListener;
import com.synevio.painterly.social.UserInfo;

/**
 * Weibo request listener handling response callback.
 */

final class WeiboRequestListener implements RequestListener {

    final WeiboRequester.ResponseParser parser;

    final LoginListener listener;

    WeiboRequestListener(WeiboRequester.ResponseParser parser, LoginListener listener) {
        this.parser = parser;
        this.listener = listener;
    }

    @Override
    public void onComplete(String response) {
        UserInfo userInfo = null;
        try {
            userInfo = parser.parse(new JSONObject(response));
        } catch (JSONException e) {
            e.printStackTrace();
            // error parsing
            listener.onError(e.getMessage());
        }
        // After a JSONException userInfo stays null, so the listener gets only onError. A parser
        // that returns null without throwing makes no callback at all.
        if (userInfo != null) {
            listener.onUserInfo(userInfo);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        listener.onError(e.getMessage());
    }
}
