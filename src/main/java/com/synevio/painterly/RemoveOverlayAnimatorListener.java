package com.synevio.painterly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the signature has shrunk into its corner, it is drawn into the painting, the pad goes and
 * the painting is saved.
 */
class RemoveOverlayAnimatorListener extends AnimatorListenerAdapter {
    final PainterActivity activity;

    RemoveOverlayAnimatorListener(PainterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The signature is drawn in before the pad is removed and before saving, so the saved
        // image includes it.
        activity.applySignature();
        activity.canvasContainer.removeView(activity.signatureView);
        activity.saveImage();
    }
}
