package com.synevio.painterly;

import com.synevio.painterly.a.PickImageItem;

/**
 * With the camera permission the camera opens; without it the photo question comes again.
 */
class CameraPermissionObserver implements c.g.a.e_2.Observer {
    final PainterActivity activity;

    CameraPermissionObserver(PainterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnswer(boolean granted) {
        if (granted) {
            activity.startCameraCapture();
        } else {
            // A refusal queues a new PickImageItem instead of ending the flow; each refusal asks
            // again.
            activity.actionQueue.enqueue(new PickImageItem(activity.actionQueue));
        }
    }
}
