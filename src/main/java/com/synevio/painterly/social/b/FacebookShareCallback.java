/*
 * Adapts the Facebook SDK's share callback to the app's ShareCallback: success, cancel and error
 * each map to one ShareCallback method, with the exception passed on as its string, and through
 * the base ShareCallback each of these resets the share state.
 */
package com.synevio.painterly.social.b;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.synevio.painterly.social.ShareCallback;

class FacebookShareCallback implements FacebookCallback<Sharer.Result> {

    final FacebookShareHandler handler;
    final ShareCallback callback;

    @Override
    public void onSuccess(Sharer.Result result) {
        callback.onShareSuccess();
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onError(FacebookException error) {
        callback.onError(error.toString());
    }

    FacebookShareCallback(FacebookShareHandler handler, ShareCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }
}
