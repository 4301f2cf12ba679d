package com.synevio.painterly;

/**
 * Ends the two seconds in which a second Back exits.
 */
class ClearExitPendingRunnable implements Runnable {
    final PainterActivity activity;

    ClearExitPendingRunnable(PainterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Clearing the flag makes the next Back count as a first press again.
        activity.exitPending = false;
    }
}
