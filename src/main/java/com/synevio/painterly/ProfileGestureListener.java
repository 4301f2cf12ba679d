/*
 * Gesture callbacks for the profile footer: a double tap opens a dialog that offers a share in
 * exchange for unlocking a pack.
 */
package com.synevio.painterly;

import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class ProfileGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ProfileActivity activity;

    ProfileGestureListener(ProfileActivity host){
        super();
        activity = host;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e){
        Log.d("TOUCH", "DOUBLE_OUCH");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.share_to_unlock_pack);
        final int resId = R.string.share_to_unlock_sure;
        builder.setMessage(resId);
        // Only a positive button is set, and ShareConfirmListener starts the share; an AlertDialog
        // closes itself after a button click by default.
        builder.setPositiveButton(R.string.share_confirm, new ShareConfirmListener(this));
        AlertDialog alert = builder.create();
        alert.show();
        // True marks the double tap as handled.
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e){
        Log.d("TEST", "onSingleTap");
        return false;
    }
}
