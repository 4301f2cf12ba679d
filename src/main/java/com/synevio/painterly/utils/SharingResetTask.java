package com.synevio.painterly.utils;

import java.util.TimerTask;

// Ends a pending SDK share and resets the sharing state
final class SharingResetTask extends TimerTask {
    @Override
    public void run() {
        // The callback reports success only if the SDK share is still pending when the timer
        // fires.
        if (SocialUtils.shareState == SocialUtils.ShareState.SHARING_VIA_SDK && SocialUtils.shareCallback != null)
            SocialUtils.shareCallback.onResult(true);
        SocialUtils.shareState = SocialUtils.ShareState.NOT_SHARING;
        // Clearing the callback makes sure it fires at most once per share.
        SocialUtils.shareCallback = null;
    }
}
