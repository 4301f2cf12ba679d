package com.synevio.painterly;

import android.view.View;

import com.synevio.painterly.a.ClickEvent;
import com.synevio.painterly.a.MenuItem;

/**
 * A click on one of a chat step's buttons answers that step.
 */
class ActionClickListener implements View.OnClickListener {
    final PainterActivity activity;
    final MenuItem item;
    final ClickEvent event;

    ActionClickListener(PainterActivity activity, MenuItem item, ClickEvent event) {
        this.activity = activity;
        this.item = item;
        this.event = event;
    }

    @Override
    public void onClick(View view) {
        // The step and the event for this button are bound at creation, so the click needs no
        // lookup.
        item.handleAction(event);
    }
}
