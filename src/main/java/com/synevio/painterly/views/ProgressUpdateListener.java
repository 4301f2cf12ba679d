/*
 * On each animation frame this copies the animator's float fraction into the ring's displayRatio,
 * scales it by maxValue into value, and redraws. The animator must produce floats.
 */
package com.synevio.painterly.views;

import android.animation.ValueAnimator;

/**
 * Moves the ring to each animated fraction.
 */
class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final CircleProgress progress;

    ProgressUpdateListener(CircleProgress progress) {
        this.progress = progress;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        progress.displayRatio = (float) animation.getAnimatedValue();
        progress.value = progress.displayRatio * progress.maxValue;
        progress.invalidate();
    }
}
