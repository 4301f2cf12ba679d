/*
 * Tests AppUtils' share menu, follow links, store rating and WeChat follow flow against
 * Robolectric's package manager, clipboard and activity shadow. setUp re-initialises AppUtils on
 * the test application and builds a plain Activity, whose started intents the tests read back one
 * at a time. An app counts as installed once SocialUtilsTest.install registers its package.
 */
package com.synevio.painterly.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.synevio.painterly.R;
import com.synevio.painterly.TestMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppUtils.initialized = false;
        AppUtils.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void shareMenuOffersTheTargetsWhoseAppsAreInstalled() {
        // With no other apps installed, only the two entries that need no app are shown.
        assertArrayEquals(new int[]{R.string.menu_no_thanks, R.string.one_file_picker}, AppUtils.getVisibleIds());

        SocialUtilsTest.install("com.tencent.mm");
        SocialUtilsTest.install("com.sina.weibo");
        // Installing the two packages adds four entries, in a fixed order after the first two.
        assertArrayEquals(new int[]{R.string.menu_no_thanks, R.string.one_file_picker,
                        R.string.menu_facebook_video, R.string.menu_weibo, R.string.menu_timeline, R.string.menu_friend},
                AppUtils.getVisibleIds());
    }

    @Test
    public void followLinksOpenEachAccountsPage() {
        // getNextStartedActivity takes the intent off the shadow's queue, so each check sees the
        // one started by the call just before it.
        AppUtils.openSocialApp(activity, R.string.follow_douyin);
        assertEquals("https://v.douyin.com/ht1KB6/", shadowOf(activity).getNextStartedActivity().getDataString());

        AppUtils.openSocialApp(activity, R.string.follow_weibo);
        assertEquals("https://weibo.com/painterly", shadowOf(activity).getNextStartedActivity().getDataString());
        // With the app installed, the same follow id opens the app's own scheme instead of the web
        // page.
        SocialUtilsTest.install("com.sina.weibo");
        AppUtils.openSocialApp(activity, R.string.follow_weibo);
        assertEquals("sinaweibo://userinfo?uid=2628901323", shadowOf(activity).getNextStartedActivity().getDataString());

        AppUtils.openSocialApp(activity, R.string.follow_twitter);
        Intent twitter = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://www.twitter.com/Painterly10", twitter.getDataString());
        // No package is set, so any handler may take the web link; Instagram, once installed, gets
        // an intent pinned to its package.
        assertNull(twitter.getPackage());
        SocialUtilsTest.install("com.instagram.android");
        AppUtils.openSocialApp(activity, R.string.follow_instagram);
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void rateWithoutAStoreAppDoesNothing() {
        // As on a device, a start that no activity takes fails.
        shadowOf(app).checkActivities(true);
        // Passes as long as openMarket throws nothing when no activity takes its intent.
        AppUtils.openMarket(activity);
    }

    @Test
    public void wechatAccountIsCopiedItsCodeSavedAndWechatOpened() {
        AppUtils.openSocialApp(activity, R.string.follow_wecomment);
        // Without WeChat installed, no dialog appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        TestMediaStore mediaStore = TestMediaStore.install();
        SocialUtilsTest.install("com.tencent.mm");
        // With WeChat installed, the account name goes to the clipboard, the QR code is written
        // and listed in the media store, and a dialog opens.
        AppUtils.openSocialApp(activity, R.string.about_wechat_id_pkg);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("如画APP", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        File qrCode = ImageExporter.getOutputFile("qrcode.jpg");
        assertTrue(qrCode.length() > 0);
        assertEquals(List.of(qrCode.getAbsolutePath()), mediaStore.paths);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper, which must be idled before WeChat's start
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("weixin://", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
