/*
 * Click handler that closes the profile activity by calling its finish method.
 */
package com.synevio.painterly;

import android.view.View;

class ProfileFinishListener implements View.OnClickListener {
    final ProfileActivity activity;

    ProfileFinishListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
