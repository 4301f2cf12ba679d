/*
 * Click handler for the painter screen's round sound button; it flips global music playback, then
 * the button's shown state.
 */
package com.synevio.painterly;

import android.view.View;

import com.synevio.painterly.utils.MusicPlayer;
import com.synevio.painterly.views.RoundButton;

/**
 * The round sound button turns the music on or off.
 */
class RoundButtonClickListener implements View.OnClickListener {
    final PainterActivity activity;
    final RoundButton button;

    RoundButtonClickListener(PainterActivity activity, RoundButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // Playback and button are toggled separately, so they match only if both started in the
        // same state.
        MusicPlayer.togglePlayback();
        button.toggle();
    }
}
