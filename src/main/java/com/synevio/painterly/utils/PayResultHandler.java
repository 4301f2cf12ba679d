/*
 * Handles payment results sent as a message with what 1, whose obj is the raw result map wrapped
 * in a PaymentManager.PayResult. Status 9000 reports onPayFinished; any other status reports
 * onPayResult with the result text prefixed by ALIPAY:.
 */
package com.synevio.painterly.utils;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;

class PayResultHandler extends Handler {
    final PaymentManager payment;

    PayResultHandler(PaymentManager payment) {
        this.payment = payment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        Map rawResult = (Map) msg.obj;
        PaymentManager.PayResult payResult = payment.new PayResult(rawResult);
        String resultInfo = payResult.result;
        String resultStatus = payResult.resultStatus;
        if (TextUtils.equals(resultStatus, "9000")) {
            PaymentManager.callback.onPayFinished();
            return;
        }
        PaymentManager.callback.onPayResult("ALIPAY:" + resultInfo);
    }
}
