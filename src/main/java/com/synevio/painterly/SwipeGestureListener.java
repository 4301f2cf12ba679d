/*
 * Turns a drag that begins near the left edge into a live clip of the activity's frame view,
 * hiding everything left of the finger. The gesture state it shares with the animation listener
 * decides whether gestures are accepted while an animation runs.
 */
package com.synevio.painterly;

import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class SwipeGestureListener
    extends GestureDetector.SimpleOnGestureListener
{
    final PainterActivity.GestureTouchListener state;
    final PainterActivity activity;

    SwipeGestureListener(PainterActivity.GestureTouchListener gestureTouchListener, PainterActivity painterActivity)
    {
        super();
        state = gestureTouchListener;
        activity = painterActivity;
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        // Returning true here is what makes GestureDetector go on to report scroll and fling
        // events for this gesture.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        Log.d("SWIPE", "onFling: " + e1.getX() + " " + e2.getX());
        // Flings are consumed only while no animation is running.
        return !state.moved;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        Log.d("SWIPE", "onScroll: " + e1.getX() + " " + e2.getX() + "Ani:" + state.moved);
        boolean handled = false;
        try
        {
            if(state.moved)
            {
                return false;
            }
            // Only swipes that start near the left edge are handled
            if(e1.getX() > 150F)
            {
                return false;
            }
            // handled is set before the clip call, so the method still reports true if the clip
            // step throws.
            handled = true;
            state.startScroll = (int)e2.getX();
            // Example: a finger at x=80 over a 1080x1920 container gives the clip Rect(80, 0,
            // 1080, 1920), so the first 80 pixels of the frame view are cut away.
            ViewCompat.setClipBounds(state.activity.frameView, new Rect(state.startScroll, 0, state.activity.canvasContainer.getWidth(), state.activity.canvasContainer.getHeight()));
            state.activity.frameView.requestLayout();
            Log.d("SWIPE", "onScroll: CLIPBOUNDS");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return handled;
    }
}
