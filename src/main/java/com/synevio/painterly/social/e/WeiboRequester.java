package com.synevio.painterly.social.e;

import android.content.Context;

import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.WeiboParameters;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.synevio.painterly.social.LoginListener;
import com.synevio.painterly.social.UserInfo;

/**
 * Helper class for requesting user info from Weibo.
 */

public class WeiboRequester {

    /**
     * The request runs asynchronously; the result arrives later through listener, either as
     * onUserInfo or onError.
     */
    public static void requestGet(Context context, String url,
                                  LinkedHashMap<String, Object> params,
                                  LoginListener listener, ResponseParser parser) {
        // set params
        WeiboParameters wParams = new WeiboParameters(null);
        // Parameters are passed in map order, which LinkedHashMap keeps as insertion order.
        wParams.setParams(params);
        // set callback to listener
        WeiboRequestListener requestListener = new WeiboRequestListener(parser, listener);
        // make a request
        new AsyncWeiboRunner(context).requestAsync(url, wParams, "GET", requestListener);
    }

    /**
     * Response parser.
     */
    public interface ResponseParser {
        /**
         * Get user info.
         *
         * @param jsonObject response json object.
         * @return UserInfo.
         * @throws JSONException JSON exception.
         */
        UserInfo parse(JSONObject jsonObject) throws JSONException;
    }
}
