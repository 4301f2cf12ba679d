package com.synevio.painterly;

/**
 * Ends the two seconds in which a second Back exits.
 */
class ClearBusyRunnable implements Runnable {
    final PainterActivity activity;

    ClearBusyRunnable(PainterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
