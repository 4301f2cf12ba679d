package com.synevio.painterly;

import android.graphics.Bitmap;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Shows a snackbar with the size of the picture on show (the "IMG" extra), or that there is none.
 */
class DebugSnackbarListener implements View.OnClickListener {
    final DebugActivity activity;

    DebugSnackbarListener(DebugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Read on each click; a missing or null "IMG" extra gives "No image".
        Bitmap image = activity.getIntent().getParcelableExtra("IMG");
        String text = image == null ? "No image" : "Image " + image.getWidth() + "x" + image.getHeight();
        Snackbar.make(v, text, Snackbar.LENGTH_LONG).show();
    }
}
