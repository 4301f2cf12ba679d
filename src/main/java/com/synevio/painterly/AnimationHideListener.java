/*
 * Animator listener for the profile overlay that reacts only to an animation's end.
 */
package com.synevio.painterly;

import android.animation.Animator;

class AnimationHideListener implements Animator.AnimatorListener {

    final ProfileActivity activity;

    AnimationHideListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Hiding is posted to the overlay view's queue rather than done inline, so it runs after
        // this callback returns.
        activity.overlayView.post(new HideViewRunnable(this));
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
