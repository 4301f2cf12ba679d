/*
 * Drives a purchase in steps: startPayment asks the order server for payment data, PayCallback
 * passes the reply to startAlipay or startWechatPay, and the Alipay result comes back as a message
 * to handler. The activity is shared with the SDK tasks and with the UI-thread failure reports.
 * PayResult turns the Alipay result map into three string fields.
 */
package com.synevio.painterly.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.synevio.painterly.AppConstants;
import com.synevio.painterly.network.PrefsStore;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * To create a new order, and make payment via Alipay or WeChat Pay
 */
public class PaymentManager {
    Activity activity;

    public PaymentManager(Activity activity) {
        this.activity = activity;
    }

    public static Map<Integer, Object> pendingResults = new HashMap<>();

    public class PayResult {
        /**
         * 解析支付宝返回的结果
         */
        public PayResult(Map<String, String> rawResult) {
            // A null map leaves all three fields null; keys other than resultStatus, result and
            // memo are ignored.
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        public String resultStatus;
        public String result;
        public String memo;
    }

    public interface PayListener {
        void onPayResult(String message);
        void onPayFinished();
    }

    public static PayListener callback;

    private boolean paying = false;

    @SuppressLint("HandlerLeak")
    Handler handler = new PayResultHandler(this);

    // 支付宝支付
    public void startAlipay(String orderInfo) {
        Runnable payRunnable = new AlipayTask(this, orderInfo);

        // Alipay payment runs on a background thread.
        Thread payThread = new Thread(payRunnable);
        // The thread is not kept; the result returns only through the handler message.
        payThread.start();
    }

    /**
     * To create a new order with given payment method and product ID
     * @param paymentType payment channel, e.g. "alipay"
     * @param productId product to buy
     */
    public void startPayment(String paymentType, String productId) {
        // Query values are appended as given: product p1, device d and channel alipay give
        // ...?product=p1&userid=d&channel=alipay.
        String orderUrl = PrefsStore.serverUrl(PrefsStore.newOrderUrl) + "?product=" + productId + "&userid=" + PrefsStore.getDeviceId() + "&channel=" + paymentType;
        Log.d("PAYMENT", orderUrl);
        // The product id is kept for use after the order returns.
        PrefsStore.cachedProductId = productId;

        // A new client per order; enqueue returns at once and the reply arrives in PayCallback on
        // an OkHttp thread.
        OkHttpClient okHttpClient = new OkHttpClient();

        Request request = new Request.Builder()
                .url(orderUrl)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new PayCallback(this,paymentType));
    }

    public void startWechatPay(String responseInfo) {
        JSONObject obj;
        try {
            /* Loads raw JSON response from the server */
            obj = new JSONObject(responseInfo);
        } catch (JSONException e) {
            // Malformed JSON ends the payment silently, with no listener call.
            return;
        }

        PayReq request = new PayReq();

        try {
            request.appId = obj.getString("appid");
            request.partnerId = obj.getString("partnerid");
            request.prepayId = obj.getString("prepayid");
            request.packageValue = "Sign=WXPay"; // 数据包 （直接设置成"Sign=WXPay"）
            request.nonceStr = obj.getString("noncestr");
            request.timeStamp = obj.getString("timestamp");
            request.sign = obj.getString("paySign");
        } catch (JSONException e) {
            // Any missing field, paySign included, likewise stops before the pay request is sent.
            return;
        }

        IWXAPI msgApi =
                WXAPIFactory.createWXAPI(activity, AppConstants.wechatAppId, true);
        // The app id is registered before the pay request is sent.
        msgApi.registerApp(AppConstants.wechatAppId);
        msgApi.sendReq(request);
    }
}
