/*
 * Stores the profile music switch: checked sets the music-off flag in PrefsStore, and unchecked
 * clears it.
 */
package com.synevio.painterly;

import android.widget.CompoundButton;

import com.synevio.painterly.network.PrefsStore;

class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener{

    final ProfileListAdapter adapter;

    ToggleCheckListener(ProfileListAdapter host){
        super();
        adapter = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
        // Each user toggle writes the flag at once; the switch's initial state is applied before
        // this listener is attached, so it causes no write.
        if(isChecked){
            PrefsStore.setFlag(PrefsStore.musicOffKey);
        }else{
            PrefsStore.clearFlag(PrefsStore.musicOffKey);
        }
    }
}
