package com.synevio.painterly;

import com.synevio.painterly.a.PickImageItem;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

/**
 * With the storage permission the picker opens for one image; without it the photo question
 * comes again.
 */
class PhotoPickerPermissionObserver implements c.g.a.e_2.Observer {
    final PainterActivity activity;

    PhotoPickerPermissionObserver(PainterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnswer(boolean granted) {
        if (granted) {
            // The picker is limited to image MIME types and one pick; its result reaches the
            // activity under REQUEST_GALLERY.
            Matisse.from(activity)
                    .choose(MimeType.ofImage())
                    .maxSelectable(1)
                    .forResult(PainterActivity.REQUEST_GALLERY);
        } else {
            activity.actionQueue.enqueue(new PickImageItem(activity.actionQueue));
        }
    }
}
