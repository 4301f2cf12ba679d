/*
 * Runnable that moves from the splash screen to PainterActivity with a fade-in/fade-out
 * transition, then finishes the splash activity so it leaves the back stack.
 */
package com.synevio.painterly;

import android.content.Intent;

class SplashRedirect implements Runnable {
    final SplashActivity activity;
    SplashRedirect(SplashActivity _splashActivity) {
        activity = _splashActivity;
    }
    @Override
    public void run() {
        Intent intent = new Intent(activity,PainterActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        activity.finish();
    }
}
