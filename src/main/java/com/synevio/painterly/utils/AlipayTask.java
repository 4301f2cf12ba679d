/*
 * Runs an Alipay payment off the main thread: it opens the Alipay checkout for the order string,
 * waits for the result map, logs it, and posts it to the manager's handler as message 1.
 */
package com.synevio.painterly.utils;

import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 启动支付宝并且处理结果
 */
class AlipayTask implements Runnable {
    final PaymentManager manager;
    final String orderInfo;

    AlipayTask(PaymentManager manager, String orderInfo) {
        this.manager = manager;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(manager.activity);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        Log.i("msp", result.toString());

        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        manager.handler.sendMessage(msg);
    }
}
