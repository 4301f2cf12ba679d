/*
 * Positive button of the clear-cache dialog: it wipes the stored paintings, closes the dialog and
 * redraws the profile list.
 */
package com.synevio.painterly;

import android.content.DialogInterface;
import android.widget.ListView;

import com.synevio.painterly.network.PrefsStore;

class ClearCacheListener implements DialogInterface.OnClickListener{
    final ProfileRowClickListener itemClickListener;

    ClearCacheListener(ProfileRowClickListener listener){
        super();
        itemClickListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        PrefsStore.clearPaintings();
        dialog.dismiss();
        // invalidateViews makes the list call getView again, so the gallery row re-reads the
        // emptied store; the adapter ignores data observers, so this call is what refreshes the
        // rows.
        ListView listView = itemClickListener.activity.listView;
        listView.invalidateViews();
    }
}
