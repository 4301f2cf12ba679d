/*
 * Runnable that reports the text HTTP REQUEST FAILURE through onPayResult of PaymentManager's
 * shared callback.
 */
package com.synevio.painterly.utils;

class HttpRequestFailureTask implements Runnable {
    final PayCallback callback;

    HttpRequestFailureTask(PayCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        String message = "HTTP REQUEST FAILURE";
        PaymentManager.callback.onPayResult(message);
    }
}
