/*
 * Runnable that reports the text HTTP RESPONSE FAILURE through onPayResult of PaymentManager's
 * shared callback.
 */
package com.synevio.painterly.utils;

class HttpResponseFailureTask implements Runnable {
    final PayCallback callback;

    HttpResponseFailureTask(PayCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        String message = "HTTP RESPONSE FAILURE";
        PaymentManager.callback.onPayResult(message);
    }
}
