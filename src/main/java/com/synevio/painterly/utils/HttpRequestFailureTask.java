package com.synevio.painterly.utils;

class HttpRequestFailureTask implements Runnable {
    final NetworkCallback callback;

    HttpRequestFailureTask(NetworkCallback cb) {
        this.callback = cb;
    }

    @Override
    public void run() {
        String message = "HTTP REQUEST FAILURE";
        Payment.callback.onError(message);
    }
}
