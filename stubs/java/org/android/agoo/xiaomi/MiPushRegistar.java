// Stand-in for Umeng's Xiaomi push channel, which no registry here serves. The Xiaomi push
// service is a host that is not rebuilt: registration is only logged.
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "Xiaomi push channel not available; app id " + appId);
    }
}
