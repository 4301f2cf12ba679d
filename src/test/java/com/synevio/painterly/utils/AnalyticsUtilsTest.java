/*
 * Replaces MobclickAgent with a Robolectric shadow that records each call as a string, then checks
 * that AnalyticsUtils forwards a plain event and an event with parameters, in that order.
 */
package com.synevio.painterly.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsUtilsTest.RecordingMobclickAgent.class)
public class AnalyticsUtilsTest {

    /** Records what reaches MobclickAgent; Umeng's servers are not reachable here. */
    @Implements(MobclickAgent.class)
    public static class RecordingMobclickAgent {
        /**
         * Static because the shadow's methods are static; entries keep call order, which the list
         * comparison below relies on.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        public static void onEvent(Context context, String eventId) {
            // The context's package name shows which context AnalyticsUtils passes on, giving for
            // example "PaintStart from com.synevio.painterly".
            events.add(eventId + " from " + context.getPackageName());
        }

        @Implementation
        public static void onEvent(Context context, String eventId, Map<String, String> params) {
            // Parameters go in through Map.toString, so a one-entry map gives "{choice=weibo}".
            events.add(eventId + " " + params);
        }
    }

    @Test
    public void eventsReachMobclickAgent() {
        AnalyticsUtils.init(RuntimeEnvironment.getApplication());
        AnalyticsUtils.onEvent("PaintStart");
        AnalyticsUtils.onEventWithParams("Subscribe", Collections.singletonMap("choice", "weibo"));
        assertEquals(List.of("PaintStart from com.synevio.painterly", "Subscribe {choice=weibo}"),
                RecordingMobclickAgent.events);
    }
}
