/*
 * Hides the profile activity's overlay and stops it taking clicks, reaching the activity through
 * the listener that posted this.
 */
package com.synevio.painterly;

import android.view.View;

class HideViewRunnable implements  Runnable {

    final AnimationHideListener listener;

    HideViewRunnable(AnimationHideListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.overlayView.setVisibility(View.GONE);
        listener.activity.overlayView.setClickable(false);
    }
}
