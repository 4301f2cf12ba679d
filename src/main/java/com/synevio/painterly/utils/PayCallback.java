/*
 * Handles the OkHttp reply to the order request: a successful body goes to Alipay when payType is
 * "alipay" and to WeChat Pay for any other value. A non-success status or a failed request posts a
 * failure task to the activity's UI thread instead.
 */
package com.synevio.painterly.utils;

import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

// 支付回调：响应处理类
class PayCallback implements Callback {
    final PaymentManager paymentManager;
    final String payType;

    PayCallback(PaymentManager paymentManager, String payType) {
        this.paymentManager = paymentManager;
        this.payType = payType;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) { // succeeded
            // string() reads the whole body once, and it is passed on unchanged as the order info.
            String result = response.body().string();
            if ("alipay".equals(payType)) {
                Log.i("ALIPAY INFO:", result);
                paymentManager.startAlipay(result);
            } else {
                Log.i("WECHAT INFO:", result);
                paymentManager.startWechatPay(result);
            }

        } else { // failed to get payment information from server
            paymentManager.activity.runOnUiThread(new HttpResponseFailureTask(this));
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // failed to send request to the payment server
        paymentManager.activity.runOnUiThread(new HttpRequestFailureTask(this));
    }
}
