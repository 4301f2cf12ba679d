/*
 * Sends app-local broadcasts with action notification_channel, whose type extra names the event:
 * frame with an index, phase with a name, finished, or prepareDone. initialize must run first so
 * that appContext is set.
 */
package com.synevio.painterly.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public class NotificationHelper {

    public static Context appContext;

    public static void initialize(Application context) {
        // Keeping the application context means the static field holds no shorter-lived context.
        Context applicationContext = context.getApplicationContext();
        appContext = applicationContext;
    }

    public static void notifyFrame(int index) {
        Intent intent = buildIntent("frame");
        intent.putExtra("index", index);
        sendNotification(intent);
    }

    public static void notifyFinished() {
        Intent intent = buildIntent("finished");
        sendNotification(intent);
    }

    public static void notifyPhase(String phaseName) {
        Intent intent = buildIntent("phase");
        intent.putExtra("phase", phaseName);
        sendNotification(intent);
    }

    public static Intent buildIntent(String type) {
        Intent intent = new Intent("notification_channel");
        intent.putExtra("type", type);
        return intent;
    }

    public static void sendNotification(Intent intent) {
        Log.d("NOTIF", "sendNotification: NOTIF ");
        // Only receivers registered with LocalBroadcastManager in this process get the intent.
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    public static void notifyPrepareDone() {
        Intent intent = buildIntent("prepareDone");
        sendNotification(intent);
    }
}
