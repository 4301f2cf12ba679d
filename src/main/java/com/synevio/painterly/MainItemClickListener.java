/*
 * Routes a tap by the label the grid adapter returns for that position, so it relies on getItem
 * yielding style labels. The unlock flag is checked at tap time.
 */
package com.synevio.painterly;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.synevio.painterly.network.PrefsStore;

/**
 * A locked style opens the payment screen for a result; an open one opens the painting screen.
 */
class MainItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    MainItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String label = (String) parent.getItemAtPosition(position);
        if (PrefsStore.isPackUnlocked(label)) {
            // The painter screen is started with no extra, so nothing in this intent says which
            // style was tapped.
            activity.startActivity(new Intent(activity, PainterActivity.class));
        } else {
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtra("packonly", false);
            intent.putExtra("painter", label);
            // Started for a result under the activity's requestCode, so MainActivity can tell this
            // reply from others.
            activity.startActivityForResult(intent, activity.requestCode);
        }
    }
}
