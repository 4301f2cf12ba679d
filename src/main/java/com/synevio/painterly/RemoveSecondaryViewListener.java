package com.synevio.painterly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Removes the blur layer once it has faded out.
 */
class RemoveSecondaryViewListener extends AnimatorListenerAdapter {
    final PainterActivity activity;

    RemoveSecondaryViewListener(PainterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.removeBlurView();
    }
}
