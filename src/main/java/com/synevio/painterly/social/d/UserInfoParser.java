/*
 * Maps a QQ user-info JSON response to a UserInfo through WeiboRequester's parser hook. Nickname,
 * gender and avatar come from the JSON, and the id comes from the openId given at construction.
 */
package com.synevio.painterly.social.d;

import org.json.JSONException;
import org.json.JSONObject;

import com.synevio.painterly.social.UserInfo;
import com.synevio.painterly.social.e.WeiboRequester;

/**
 * QQ UserInfo parser.
 */

final class UserInfoParser implements WeiboRequester.ResponseParser {

    final String openId;

    UserInfoParser(String openId) {
        this.openId = openId;
    }

    @Override
    public UserInfo parse(JSONObject json) throws JSONException {
        UserInfo userInfo = new UserInfo();
        // getString throws JSONException if any of the three keys is missing.
        userInfo.nickname = json.getString("nickname");
        userInfo.sex = json.getString("gender");
        userInfo.avatarUrl = json.getString("figureurl_qq_1");
        userInfo.id = openId;
        return userInfo;
    }
}
