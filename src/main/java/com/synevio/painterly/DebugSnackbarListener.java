package com.synevio.painterly;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Shows a snackbar with the size of the picture on show.
 */
class DebugSnackbarListener implements View.OnClickListener {
    final DebugActivity activity;

    DebugSnackbarListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Snackbar.make(v, "Image " + activity.previewImage.getWidth() + "x" + activity.previewImage.getHeight(),
                Snackbar.LENGTH_LONG).show();
    }
}
