package com.synevio.painterly.social.wecomment;

import android.content.Context;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.utils.AppUtils;

/**
 * The WeChat official account: reachable when WeChat is installed.
 */
public class WecommentAccount {

    public boolean isInstalled(Context context) {
        // Uses the same package check as QqSharePlatform.isAvailable.
        return AppUtils.isAppInstalled(AppConstants.wechatPackage);
    }
}
