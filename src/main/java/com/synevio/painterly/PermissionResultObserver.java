package com.synevio.painterly;

import com.synevio.painterly.a.PickImageItem;

import io.reactivex.functions.Consumer;

/**
 * With the camera permission the camera opens; without it the photo question comes again.
 */
class PermissionResultObserver implements Consumer<Boolean> {
    final PainterActivity activity;

    PermissionResultObserver(PainterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean granted) {
        if (granted) {
            activity.startCameraCapture();
        } else {
            activity.actionQueue.enqueue(new PickImageItem(activity.actionQueue));
        }
    }
}
