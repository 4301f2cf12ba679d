/*
 * Handles the result of a QQ login UI. A completed response is passed, with the activity, to
 * QQUiListener.handleResponse, which reports to the LoginListener. Error and cancel handling stays
 * in the base class with the BaseCallback given to it.
 */
package com.synevio.painterly.social.d;

import android.app.Activity;

import com.synevio.painterly.social.LoginListener;
import com.synevio.painterly.social.e.BaseCallback;

/**
 * QQ UI listener handling login.
 */

class QQLoginListener extends QQUiListener.QQUiListenerBase {

    final Activity activity;

    final LoginListener resultListener;

    final QqSharePlatform listener;

    QQLoginListener(QqSharePlatform listener, BaseCallback loginListener,
                    Activity activity, LoginListener resultListener) {
        super(loginListener);
        this.listener = listener;
        this.activity = activity;
        this.resultListener = resultListener;
    }

    @Override
    public void onComplete(Object responseObj) {
        QQUiListener.handleResponse(activity, responseObj, resultListener);
    }
}
