/*
 * Holds one pending login or share request with everything needed to run it, so
 * EventHandlerActivity can run it once that activity exists; run picks the handler's login or
 * share method from the flag.
 */
package com.synevio.painterly.social;

import com.synevio.painterly.social.a.ShareContent;

final class ActivityTask implements EventHandlerActivity.Task {

    /**
     * When true, run uses only handler and loginListener; when false, only handler, text, content
     * and callback.
     */
    final boolean isLogin;
    final ShareHandler handler;
    final ShareContent content;
    final String text;

    final LoginListener loginListener;
    final ShareCallback callback;

    ActivityTask(
            boolean isLogin, ShareHandler handler, LoginListener loginListener,
            ShareContent content, String text, ShareCallback callback
    ) {
        this.isLogin = isLogin;

        this.handler = handler;
        this.loginListener = loginListener;
        this.content = content;
        this.text = text;
        this.callback = callback;
    }

    @Override
    public void run(EventHandlerActivity activity) {
        if (isLogin) handler.login(activity, loginListener);
        else handler.share(activity, text, content, callback);
    }
}
