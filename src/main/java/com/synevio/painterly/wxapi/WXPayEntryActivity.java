/*
 * Receives WeChat Pay's result intents, the first through onCreate and later ones through
 * onNewIntent. Each intent goes to the SDK, which calls back onResp, and the outcome is forwarded
 * to the static PaymentManager.callback before the activity closes.
 */
package com.synevio.painterly.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.utils.PaymentManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat Pay reports the payment result to this activity; it hands the result to the
 * PaymentManager's listener and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, AppConstants.wechatAppId);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any code other than ERR_OK is sent as text, so a code of -2 reaches the listener as
        // "WECHAT:-2".
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            PaymentManager.callback.onPayFinished();
        } else {
            PaymentManager.callback.onPayResult("WECHAT:" + resp.errCode);
        }
        // The activity closes after either branch, so it is only on screen while it handles a
        // result.
        finish();
    }
}
