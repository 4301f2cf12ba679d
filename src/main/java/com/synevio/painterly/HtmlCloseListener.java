/*
 * A click listener bound to one HtmlActivity; any click on the view it is set on finishes that
 * activity.
 */
package com.synevio.painterly;

import android.view.View;

/**
 * Closes the page.
 */
class HtmlCloseListener implements View.OnClickListener {
    final HtmlActivity activity;

    HtmlCloseListener(HtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
