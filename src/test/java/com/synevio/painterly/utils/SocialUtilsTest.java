/*
 * Tests SocialUtils' share paths under Robolectric. Most shares start EventHandlerActivity.
 * startedHost checks that intent and runs the host, and the test then reads the intent the host
 * started for a result and answers it. Every outcome goes through callback into results, so each
 * test compares the list of outcomes in order. setUp re-initialises AppUtils and makes an empty
 * temp file as the picture, and install and installVideoApp are public so other tests can make
 * apps look installed.
 */
package com.synevio.painterly.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;
import com.synevio.painterly.social.EventHandlerActivity;
import com.synevio.painterly.social.c.SystemPickerHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialUtilsTest {

    private Application app;
    private Activity activity;
    private final List<Boolean> results = new ArrayList<>();
    /**
     * Each share outcome is appended: true for shared, false for failed or cancelled.
     */
    private final SocialUtils.ShareResultCallback callback = results::add;
    private String imagePath;
    private final Uri videoUri = Uri.parse("content://media/external/video/media/7");

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppUtils.initialized = false;
        AppUtils.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        File image = File.createTempFile("painting", ".jpg");
        imagePath = image.getPath();
    }

    /** Installs another app's package, signed, as the device would have it. */
    public static void install(String packageName) {
        // Adding the package to Robolectric's package manager is what makes the app count as
        // installed here.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature("0102")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Installs an activity that takes a video by ACTION_SEND, as a video app has. */
    public static void installVideoApp(ComponentName activity) throws IntentFilter.MalformedMimeTypeException {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Runs the share layer's host activity that the share started, and returns it. */
    private EventHandlerActivity startedHost() {
        // getNextStartedActivity takes the intent off the queue, so each call sees the share just
        // made; anything other than the host fails.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventHandlerActivity.class.getName(), started.getComponent().getClassName());
        // setup runs the host through create, start and resume so that it begins the share.
        return Robolectric.buildActivity(EventHandlerActivity.class, started).setup().get();
    }

    @Test
    public void systemPickerSharesTheVideoAndReportsThePickersAnswer() {
        SocialUtils.shareToSystemPicker(activity, imagePath, videoUri, callback);
        EventHandlerActivity host = startedHost();
        // The host starts the system chooser for a result, and the real send intent rides in its
        // EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        assertEquals(videoUri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        // An OK from the chooser reports true, returns the share state to NOT_SHARING and finishes
        // the host.
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals(List.of(true), results);
        assertEquals(SocialUtils.ShareState.NOT_SHARING, SocialUtils.shareState);
        assertTrue(host.isFinishing());

        // Without the video, the saved picture goes as a content Uri of the app's file provider
        // (here from the app's own folder, as without external storage).
        String picture = ImageExporter.getOutputFile("painting.jpg").getPath();
        // The file provider serves this path under app_images, so the stream Uri is the provider
        // authority plus that name.
        SocialUtils.shareToSystemPicker(activity, picture, null, callback);
        send = shadowOf(startedHost()).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals("content://com.synevio.painterly.fileprovider/app_images/painting.jpg",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // A result with no data before any share, as after the app was restarted, is no share.
        new SystemPickerHandler().handleActivityResult(activity, null);
    }

    @Test
    public void qqFriendAndQzoneGoToQqAndItsAnswerComesBack() {
        // QQ is not installed yet, so this share reports false.
        SocialUtils.shareToQqFriend(activity, imagePath, callback);
        startedHost();
        assertEquals(List.of(false), results);

        install("com.tencent.mobileqq");
        SocialUtils.shareToQzone(activity, imagePath, videoUri, callback);
        EventHandlerActivity host = startedHost();
        ShadowActivity.IntentForResult toQq = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQq.intent.getPackage());
        // Even when given a video Uri, Qzone gets the picture's local path.
        assertEquals(imagePath, toQq.intent.getStringExtra("imageLocalUrl"));
        // A cancel reports false.
        shadowOf(host).receiveResult(toQq.intent, Activity.RESULT_CANCELED, null);

        SocialUtils.shareToQqFriend(activity, imagePath, callback);
        host = startedHost();
        toQq = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(10103, toQq.requestCode);
        // An OK with an empty Intent reports true, so the list reads false for the missing app,
        // false for the cancel, then true.
        shadowOf(host).receiveResult(toQq.intent, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(false, false, true), results);
    }

    @Test
    public void weiboGetsTheVideoOnlyWhenInstalled() {
        // Without Weibo installed, the share reports false.
        SocialUtils.shareToWeibo(activity, imagePath, videoUri, callback);
        startedHost();
        assertEquals(List.of(false), results);

        install("com.sina.weibo");
        SocialUtils.shareToWeibo(activity, imagePath, videoUri, callback);
        EventHandlerActivity host = startedHost();
        ShadowActivity.IntentForResult toWeibo = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("com.sina.weibo", toWeibo.intent.getPackage());
        assertEquals(videoUri, toWeibo.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("video/*", toWeibo.intent.getType());
        shadowOf(host).receiveResult(toWeibo.intent, Activity.RESULT_OK, null);
        assertEquals(List.of(false, true), results);
    }

    @Test
    public void wechatFriendAndTimelineFailWithoutWechat() {
        // Each share still starts the host, which reports false without WeChat.
        SocialUtils.shareToWeixinFriend(activity, imagePath, callback);
        startedHost();
        SocialUtils.shareToWeixinTimeline(activity, imagePath, callback);
        startedHost();
        assertEquals(List.of(false, false), results);
    }

    @Test
    public void facebookWithoutItsAppFails() {
        // Android creates the SDK's start-up provider from the manifest before the app runs.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.synevio.painterly.FacebookInitProvider");
        SocialUtils.shareToFacebook(activity, imagePath, videoUri, callback);
        startedHost();
        assertEquals(List.of(false), results);
        // After the failure, the share state is reset and the stored callback is cleared.
        assertEquals(SocialUtils.ShareState.NOT_SHARING, SocialUtils.shareState);
        assertNull(SocialUtils.shareCallback);
    }

    @Test
    public void twitterComposerOpensAndItsBroadcastAnswers() {
        // No activity is passed, so the composer is started from the application and read from its
        // shadow.
        SocialUtils.shareToTwitter(videoUri, callback);
        Intent composer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, composer.getAction());
        assertTrue(composer.getDataString().startsWith("https://twitter.com/intent/tweet?text="));

        // The broadcast is limited to the app's package, and idling the main looper delivers it to
        // the receiver, which reports true.
        app.sendBroadcast(new Intent("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), results);
        // Answered: a return to the app has nothing more to report.
        assertEquals(SocialUtils.ShareState.NOT_SHARING, SocialUtils.shareState);
    }

    @Test
    public void videoGoesByIntentToTheMatchingAppAndCountsAsSharedOnReturn() throws Exception {
        // With no app taking a video send, the share reports false at once and starts nothing.
        SocialUtils.shareVideoToDouyin(activity, videoUri, callback);
        assertEquals(List.of(false), results);

        ComponentName douyin = new ComponentName("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.share.SystemShareActivity");
        installVideoApp(douyin);

        SocialUtils.shareVideoToDouyin(activity, videoUri, callback);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The intent is addressed to the exact component that accepts the video send.
        assertEquals(douyin, sent.getComponent());
        assertEquals(videoUri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The return check after the app was opened counts the share as done and reports true.
        SocialUtils.checkShareResult();
        assertEquals(List.of(false, true), results);
    }
}
