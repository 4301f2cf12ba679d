/*
 * Resets the shared swipe state around a frame animation. While the animation runs, the moved flag
 * makes the swipe listener ignore scrolls and flings. When it ends, the clip start and the flag
 * are cleared and the animation is detached from the frame view.
 */
package com.synevio.painterly;

import android.view.animation.Animation;

class ClipAnimationListener
    implements Animation.AnimationListener
{
    final PainterActivity.GestureTouchListener state;

    ClipAnimationListener(PainterActivity.GestureTouchListener gestureTouchListener)
    {
        super();
        state = gestureTouchListener;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        state.startScroll = 0;
        state.moved = false;
        state.activity.frameView.clearAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        state.moved = true;
    }
}
