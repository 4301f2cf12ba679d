package com.synevio.painterly.views;

import android.content.Context;
import android.widget.Button;

/**
 * An answer button in the chat.
 */
public class ActionButton extends Button {

    public ActionButton(Context context) {
        super(context);
        // Theme button styles may show text in capitals; answers keep their own case.
        setAllCaps(false);
    }
}
