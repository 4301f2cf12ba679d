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
    public boolean onDown(MotionEvent motionevent)
    {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        Log.d("SWIPE", (new StringBuilder()).append("onFling: ").append(motionevent.getX()).append(" ").append(motionevent1.getX()).toString());
        return !state.moved;
    }

    @Override
    public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        Log.d("SWIPE", (new StringBuilder()).append("onScroll: ").append(motionevent.getX()).append(" ").append(motionevent1.getX()).append("Ani:").append(state.moved).toString());
        boolean flag1 = false;
        try
        {
            if(state.moved)
            {
                return false;
            }
            // Only swipes that start near the left edge are handled
            if(motionevent.getX() > 150F)
            {
                return false;
            }
            flag1 = true;
            state.startScroll = (int)motionevent1.getX();
            ViewCompat.setClipBounds(state.activity.frameView, new Rect(state.startScroll, 0, state.activity.canvasContainer.getWidth(), state.activity.canvasContainer.getHeight()));
            state.activity.frameView.requestLayout();
            Log.d("SWIPE", "onScroll: CLIPBOUNDS");
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return flag1;
    }
}
