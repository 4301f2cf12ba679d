/*
 * On click, opens the profile activity's image overlay for this entry, passing the entry's file
 * path parsed as a Uri; the activity is reached through the adapter that made this listener.
 */
package com.synevio.painterly;

import android.net.Uri;
import android.view.View;

import com.synevio.painterly.network.PrefsStore;

class ProfileItemClickListener implements View.OnClickListener {
    final ProfileImageAdapter adapter;
    final PrefsStore.PaintingEntry item;

    ProfileItemClickListener(ProfileImageAdapter adapter, PrefsStore.PaintingEntry item) {
        this.adapter = adapter;
        this.item = item;
    }
    @Override
    public void onClick(View v) {
        adapter.activity.showImageOverlay(Uri.parse(item.path));
    }
}
