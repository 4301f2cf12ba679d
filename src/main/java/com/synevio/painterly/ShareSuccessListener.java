/*
 * Result callback of the share: on success it unlocks the tile style's pack and shows a
 * confirmation toast.
 */
package com.synevio.painterly;

import android.widget.Toast;

import com.synevio.painterly.mesh.PaintStyle;
import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.utils.SocialUtils;

class ShareSuccessListener implements SocialUtils.ShareResultCallback {
    final ShareConfirmListener parentListener;

    ShareSuccessListener(ShareConfirmListener listener){
        super();
        parentListener = listener;
    }

    @Override
    public void onResult(boolean success){
        // A false result leaves the pack locked and shows nothing.
        if(!success){
            return;
        }
        // The unlock is stored on the calling thread before the toast is posted, so it does not
        // wait on the UI thread.
        PrefsStore.unlockPack(PaintStyle.TILE.getLabel());
        final int resId = R.string.share_pack_tip_successful;
        // The result may come on the share layer's timer thread; the toast needs the UI thread.
        final ProfileActivity activity = parentListener.gestureListener.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
            }
        });
    }
}
