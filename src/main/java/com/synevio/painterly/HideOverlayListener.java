package com.synevio.painterly;

import android.view.View;

/**
 * A click on the overlay hides it.
 */
class HideOverlayListener implements View.OnClickListener {
    final ProfileActivity activity;

    HideOverlayListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Hiding is left to the activity; this listener keeps no state.
        activity.hideOverlay();
    }
}
