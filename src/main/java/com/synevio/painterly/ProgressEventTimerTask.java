package com.synevio.painterly;

import com.synevio.painterly.a.LabelItem;

import java.util.TimerTask;

/**
 * With music off, the painting hint follows the placeholder step.
 */
class ProgressEventTimerTask extends TimerTask {
    final PainterActivity activity;

    ProgressEventTimerTask(PainterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.actionQueue.enqueue(new LabelItem(activity.actionQueue));
    }
}
