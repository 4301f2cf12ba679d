/*
 * Click listener that closes the given EventHandlerActivity by finishing it whenever its view is
 * tapped.
 */
package com.synevio.painterly.social;

import android.view.View;

class CloseListener implements View.OnClickListener {

    final EventHandlerActivity activity;
    CloseListener(EventHandlerActivity activity) { this.activity = activity; }

    @Override
    public void onClick(View view) { activity.finish(); }

}
