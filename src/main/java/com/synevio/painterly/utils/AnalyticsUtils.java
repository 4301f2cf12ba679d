/*
 * Records analytics events through MobclickAgent with the application context kept in appContext;
 * init must run before onEvent or onEventWithParams, which otherwise pass a null context.
 */
package com.synevio.painterly.utils;

import android.app.Application;
import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnalyticsUtils {

    public static void init(Application application) {
        appContext = application;

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        // Turns on the SDK's crash reporting.
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(appContext, eventId);
    }

    public static void onEventWithParams(String eventId, Map<String, String> params) {
        MobclickAgent.onEvent(appContext, eventId, params);
    }

    public static Context appContext;
}
