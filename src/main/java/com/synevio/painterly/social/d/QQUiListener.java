/*
 * Shared pieces of the QQ login path. A base listener forwards QQ SDK errors and cancels to a
 * BaseCallback. handleResponse turns the SDK's login answer into a token report, then a profile
 * request.
 */
package com.synevio.painterly.social.d;

import android.app.Activity;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.social.LoginListener;
import com.synevio.painterly.social.e.BaseCallback;
import com.synevio.painterly.social.e.WeiboRequester;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;

/**
 * QQ UI listeners and the handling of QQ's login answer.
 */
class QQUiListener {

    /**
     * Errors and cancellation go to the callback; subclasses handle completion.
     */
    abstract static class QQUiListenerBase implements IUiListener {
        final BaseCallback callback;

        QQUiListenerBase(BaseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onError(UiError uiError) {
            // Only the message text is passed on; the UiError's other fields are dropped.
            callback.onError(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            callback.onCancel();
        }
    }

    /**
     * Reports the login token, then asks QQ for the user's profile.
     */
    static void handleResponse(Activity activity, Object responseObj, LoginListener listener) {
        try {
            // An answer that is not a JSONObject throws ClassCastException, which is caught below
            // just like a missing key.
            JSONObject response = (JSONObject) responseObj;
            String openId = response.getString("openid");
            // All three fields are read before onLoginSuccess runs, so a missing openid,
            // access_token or expires_in ends in onError with no success report. The fourth
            // argument is null.
            listener.onLoginSuccess(response.getString("access_token"), openId,
                    response.getLong("expires_in"), null);

            // LinkedHashMap keeps the parameters in insertion order: access_token,
            // oauth_consumer_key, then openid.
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("access_token", response.getString("access_token"));
            params.put("oauth_consumer_key", AppConstants.qqAppId);
            params.put("openid", openId);
            // The openid is both sent as a parameter and handed to UserInfoParser.
            WeiboRequester.requestGet(activity, "https://graph.qq.com/user/get_user_info",
                    params, listener, new UserInfoParser(openId));
        } catch (JSONException | ClassCastException e) {
            // Parse and cast failures both end here as a single onError carrying the exception
            // message.
            listener.onError("QQ login answer: " + e.getMessage());
        }
    }
}
