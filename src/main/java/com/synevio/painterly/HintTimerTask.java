package com.synevio.painterly;

import com.synevio.painterly.a.PaintingHintItem;

import java.util.TimerTask;

/**
 * With music off, the painting hint follows the placeholder step.
 */
class HintTimerTask extends TimerTask {
    final PainterActivity activity;

    HintTimerTask(PainterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs on the timer thread, not the UI thread, and enqueues from there.
        activity.actionQueue.enqueue(new PaintingHintItem(activity.actionQueue));
    }
}
