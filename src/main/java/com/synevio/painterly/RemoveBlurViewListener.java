package com.synevio.painterly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Removes the blur layer once it has faded out.
 */
class RemoveBlurViewListener extends AnimatorListenerAdapter {
    final PainterActivity activity;

    RemoveBlurViewListener(PainterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Removal waits for the fade's end so the layer stays visible while it fades.
        activity.removeBlurView();
    }
}
