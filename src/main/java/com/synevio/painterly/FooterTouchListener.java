/*
 * Forwards every touch on the profile list footer to a gesture detector so that double taps on the
 * footer can be recognised.
 */
package com.synevio.painterly;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class FooterTouchListener implements View.OnTouchListener {

    final ProfileActivity activity;
    final GestureDetector detector;

    FooterTouchListener(ProfileActivity host, GestureDetector gestureDetector){
        super();
        activity = host;
        detector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        Log.d("TOUCH", "OUCH");
        detector.onTouchEvent(event);
        // Returning true claims the gesture from ACTION_DOWN onward, so the detector receives the
        // whole event sequence and not just the first event.
        return true;
    }
}
