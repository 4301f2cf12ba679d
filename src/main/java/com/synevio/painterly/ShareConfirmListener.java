/*
 * Positive button of the share-to-unlock dialog: it shares the exported image path and passes a
 * callback that unlocks a pack when the share succeeds.
 */
package com.synevio.painterly;

import android.content.DialogInterface;

import com.synevio.painterly.utils.ImageExporter;
import com.synevio.painterly.utils.SocialUtils;

class ShareConfirmListener implements DialogInterface.OnClickListener{
    final ProfileGestureListener gestureListener;

    ShareConfirmListener(ProfileGestureListener listener){
        super();
        gestureListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        final String imagePath = ImageExporter.getSharePath();
        // The callback keeps a reference to this listener so it can reach the activity later.
        SocialUtils.shareToWeixinFriend(gestureListener.activity, imagePath, new ShareSuccessListener(this));
    }
}
