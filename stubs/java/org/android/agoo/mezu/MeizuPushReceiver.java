// Stand-in for Umeng's Meizu push receiver, which no registry here serves. The Meizu push service
// is a host that is not rebuilt: messages are only logged.
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MeizuPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MeizuPushReceiver", "Meizu push message: " + intent.getAction());
    }
}
