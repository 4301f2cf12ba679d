package com.synevio.painterly;

import android.view.View;

import java.util.TimerTask;

/**
 * Moves the saving bar on while the video is written; once the video is reported, or the bar is
 * full, it hides the bar and stops.
 */
class ProgressUpdateTimerTask extends TimerTask {
    final PainterActivity activity;

    ProgressUpdateTimerTask(PainterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float progress = activity.loadingBar.getProgress();
                // videoPath is nulled when encoding starts and set on success, so a failed video
                // leaves the bar running until it is full.
                if (activity.videoPath != null || progress >= activity.loadingBar.getMax()) {
                    // This is the TimerTask's cancel, as the Runnable has none.
                    cancel();
                    activity.loadingBar.setVisibility(View.GONE);
                } else {
                    activity.loadingBar.setProgress(progress + 1);
                }
            }
        });
    }
}
