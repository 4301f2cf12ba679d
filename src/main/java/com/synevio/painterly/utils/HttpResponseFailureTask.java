package com.synevio.painterly.utils;

class HttpResponseFailureTask implements Runnable {
    final NetworkCallback callback;

    HttpResponseFailureTask(NetworkCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        String message = "HTTP RESPONSE FAILURE";
        Payment.callback.onError(message);
    }
}
