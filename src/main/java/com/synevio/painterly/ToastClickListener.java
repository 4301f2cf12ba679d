/*
 * Click handler that shows the string resource given at construction as a long toast over the
 * profile activity.
 */
package com.synevio.painterly;

import android.view.View;
import android.widget.Toast;

class ToastClickListener implements View.OnClickListener {

    final ProfileActivity activity;
    final int messageResId;

    ToastClickListener(ProfileActivity activity, int messageResId) {
        this.activity = activity;
        this.messageResId = messageResId;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, messageResId, Toast.LENGTH_LONG).show();
    }
}
