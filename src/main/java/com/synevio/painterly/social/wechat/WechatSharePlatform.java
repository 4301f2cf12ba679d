/*
 * Sends a picture message to WeChat through the SDK object that init builds and registers with the
 * app id read from ShareManager.keys. share uses that object, so init must run first on the same
 * instance. The share type string picks either timeline or chat. Only a missing WeChat app or a
 * refused sendReq reach the callback from here. Login always reports an error.
 */
package com.synevio.painterly.social.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synevio.painterly.social.LoginListener;
import com.synevio.painterly.social.ShareCallback;
import com.synevio.painterly.social.ShareManager;
import com.synevio.painterly.social.ShareHandler;
import com.synevio.painterly.social.a.ShareContent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat platform: sends the picture to a friend ("weixin_friend0") or to the timeline
 * ("weixin_timeline1") through the WeChat SDK. WeChat's own answer does not come back here: the
 * share layer's reset after return reports it.
 */
public class WechatSharePlatform implements ShareHandler {

    private IWXAPI api;

    @Override
    public String[] getShareTypes() {
        return new String[]{"weixin_friend0", "weixin_timeline1"};
    }

    @Override
    public void init(Context context, String type, int contentType) {
        String appId = ShareManager.keys.get("weixin_key_app_id");
        // The application context is used so the SDK object holds no reference to a single
        // activity; registerApp then ties the same id to it.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    @Override
    public void handleActivityResult(Activity activity, Intent intent) {
    }

    /**
     * WeChat login is not offered.
     */
    @Override
    public void login(Activity activity, LoginListener loginListener) {
        loginListener.onError("WeChat login is not available");
    }

    @Override
    public void share(Activity activity, String type, ShareContent content, ShareCallback callback) {
        // The install check runs before anything is built, so without WeChat the callback gets a
        // single error and no request is sent.
        if (!api.isWXAppInstalled()) {
            callback.onError("WeChat is not installed");
            return;
        }
        WXImageObject image = new WXImageObject();
        image.imagePath = content.getImagePath();
        WXMediaMessage message = new WXMediaMessage(image);
        message.title = content.getTitle();
        message.description = content.getDescription();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The prefix plus the current milliseconds gives each request its own transaction id, for
        // example "img1700000000000".
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        // Any type other than "weixin_timeline1", including an unknown one, falls back to the chat
        // scene.
        req.scene = "weixin_timeline1".equals(type)
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // A true result only means the request was handed over, so nothing is reported on that
        // path.
        if (!api.sendReq(req)) {
            callback.onError("WeChat refused the share");
        }
    }
}
