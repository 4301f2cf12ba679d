package com.synevio.painterly.utils;

import android.app.Activity;

import com.synevio.painterly.views.ShareDialog;

final class WeixinOpenCallback implements ShareDialog.ShareDialogAction {
    final Activity activity;

    WeixinOpenCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction() {
        // Without a handler for the weixin scheme, openUrl ignores the failure.
        AppUtils.openUrl(this.activity, "weixin://", null);
    }
}
