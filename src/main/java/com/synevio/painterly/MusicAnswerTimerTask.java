package com.synevio.painterly;

import com.synevio.painterly.a.ClickEvent;
import com.synevio.painterly.a.MenuItem;

import java.util.TimerTask;

/**
 * Answers the music question with "Yes", as the music setting is on, when nobody answered it in
 * time; the question takes only its first answer.
 */
class MusicAnswerTimerTask extends TimerTask {
    final PainterActivity activity;
    final MenuItem item;

    MusicAnswerTimerTask(PainterActivity activity, MenuItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        // The timer runs off the UI thread, so the answer is posted to the UI thread, like a real
        // button click.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends the same id and text a Yes button click would.
                item.handleAction(new ClickEvent(R.string.button_yes, activity.getString(R.string.button_yes)));
            }
        });
    }
}
