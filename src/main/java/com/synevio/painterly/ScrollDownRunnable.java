package com.synevio.painterly;

import android.view.View;

/**
 * Scrolls the chat to its newest line.
 */
class ScrollDownRunnable implements Runnable {
    final PainterActivity activity;

    ScrollDownRunnable(PainterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // FOCUS_DOWN scrolls to the bottom of the chat's scroll view.
        activity.actionScroll.fullScroll(View.FOCUS_DOWN);
    }
}
