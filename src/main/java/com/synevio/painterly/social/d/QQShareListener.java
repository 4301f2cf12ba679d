/*
 * Handles the result of a QQ share UI. Any completed response counts as success for the
 * ShareCallback, without inspecting it, while errors and cancels go through the base class with
 * the BaseCallback passed in.
 */
package com.synevio.painterly.social.d;

import com.synevio.painterly.social.ShareCallback;
import com.synevio.painterly.social.e.BaseCallback;

/**
 * QQ UI listener handling share.
 */

class QQShareListener extends QQUiListener.QQUiListenerBase {

    final ShareCallback shareListener;

    final QqSharePlatform listener;

    QQShareListener(QqSharePlatform listener, BaseCallback loginListener,
                           ShareCallback shareListener) {
        super(loginListener);
        this.listener = listener;
        this.shareListener = shareListener;
    }

    @Override
    public void onError(com.tencent.tauth.UiError uiError) {
        super.onError(uiError);
    }

    @Override
    public void onComplete(Object responseObj) {
        shareListener.onShareSuccess();
    }
}
