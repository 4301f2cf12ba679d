package com.synevio.painterly;

import android.view.View;

/**
 * Despite the name, a click hides the overlay.
 */
class HideOverlayListener implements View.OnClickListener {
    final ProfileActivity activity;

    HideOverlayListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.hideOverlay();
    }
}
