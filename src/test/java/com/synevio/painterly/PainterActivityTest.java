/*
 * Robolectric tests that drive the painting chat end to end: they click the answer buttons, wait
 * for chat lines by polling while the main looper idles, and feed the results of the camera,
 * picker and payment activities back by hand. Covered paths are the greeting and photo question,
 * gallery picks, locked and unlocked styles with music, the swipe reveal, signing, saving and
 * sharing, feedback, the tip offer and leaving. Tests that need a server start a local
 * PainterlyServer and point the app at it through a system property, then stop it and clear the
 * property in finally.
 */
package com.synevio.painterly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.desmond.squarecamera.CameraActivity;
import com.synevio.painterly.mesh.PaintStyle;
import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.server.PainterlyServer;
import com.synevio.painterly.utils.ImageExporterTest;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Native graphics mode gives real pixels, which differs and the signature comparison read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PainterActivityTest {

    private Application app;
    private ActivityController<PainterActivity> controller;
    private PainterActivity activity;
    private TestMediaStore mediaStore;
    /**
     * Filled by the create listener in setUp with every MediaPlayer made during a test, in
     * creation order, so the last entry is the most recent player.
     */
    private final List<android.media.MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // initialized is a static field, so it is cleared here before each activity is built
        // rather than carried over from an earlier test.
        com.synevio.painterly.utils.AppUtils.initialized = false;
        mediaStore = TestMediaStore.install();
        // Camera and storage permissions are granted before the activity starts, so permission
        // checks for them pass.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each music track's resource Uri is registered with a 4000 ms duration and zero
        // preparation delay. Without registered info the shadow player cannot take that data
        // source.
        for (Integer track : AppConstants.filterNameToMusicRes.values()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + track),
                    new ShadowMediaPlayer.MediaInfo(4000, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // setup runs the activity through create, start and resume, so the chat is already running
        // when a test begins.
        controller = Robolectric.buildActivity(PainterActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // A null actionQueue means the activity was already released, as after a double back
        // press, so release runs only when it is still live.
        if (activity.actionQueue != null) {
            activity.releaseAndFinish();
        }
    }

    /**
     * Polls every 50 ms and idles the main looper between checks, so both posted UI work and real
     * background threads get to progress. With seconds = 20 the deadline is 20000 ms ahead, and
     * passing it fails the test with "timed out".
     */
    private void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<String> chat() {
        ViewGroup panel = activity.findViewById(R.id.author_panel);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < panel.getChildCount(); i++) {
            // Each row in the author panel holds its text view at child index 1. A row with a
            // different layout would fail the cast.
            lines.add(((TextView) ((ViewGroup) panel.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        return lines;
    }

    private String lastLine() {
        List<String> lines = chat();
        // An empty chat gives "", so callers can call startsWith on the result without a check.
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
    }

    private ViewGroup buttons() {
        return activity.findViewById(R.id.group1_container);
    }

    /** Waits for the chat line, then for a button whose text (or, for styles, name) it is. */
    private View button(String text) throws InterruptedException {
        // A one-slot array lets the lambda hand back the match, because a lambda can only capture
        // effectively final locals.
        final View[] found = new View[1];
        waitFor(() -> {
            for (int i = 0; i < buttons().getChildCount(); i++) {
                View child = buttons().getChildAt(i);
                // Plain buttons are matched by their own text, and style cells by their theme_name
                // child. Text is trimmed and then compared exactly.
                TextView label = child instanceof TextView ? (TextView) child : child.findViewById(R.id.theme_name);
                if (label != null && label.getText().toString().trim().equals(text)) {
                    found[0] = child;
                    return true;
                }
            }
            return false;
        }, 20);
        // waitFor fails the test on timeout before this line is reached, so the returned view is
        // never null.
        return found[0];
    }

    private void click(String text) throws InterruptedException {
        button(text).performClick();
        // Idling after the click runs whatever the click handler posted before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForLine(int textId) throws InterruptedException {
        String text = activity.getString(textId);
        // The trimmed resource text only needs to appear inside some line, so lines that join
        // several texts still match.
        waitFor(() -> chat().stream().anyMatch(line -> line.contains(text.trim())), 30);
    }

    /** Answers the photo question with the stand-in camera's picture. */
    private void takePhoto() throws InterruptedException {
        click(activity.getString(R.string.button_camera));
        // The camera button must start CameraActivity for a result. The test then builds that
        // activity from the same intent and passes its result code and data back through
        // receiveResult.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        Activity cameraActivity = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
        shadowOf(activity).receiveResult(camera.intent, shadowOf(cameraActivity).getResultCode(),
                shadowOf(cameraActivity).getResultIntent());
    }

    @Test
    public void startGreetsForTheHourThenAsksForAPhoto() throws Exception {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 13 to 18 give the afternoon greeting, hours 19 to 23 and 0 to 2 the evening one,
        // and 3 to 12 the morning one. For example, 20 fails the first test, then 20 > 12 picks
        // evening, while 9 falls through to morning.
        int greeting = hour > 12 && hour <= 18 ? R.string.greeting_afternoon
                : hour < 3 || hour > 12 ? R.string.greeting_evening : R.string.greeting_morning;
        // By the time the photo question shows, the greeting is already the first chat line.
        waitForLine(R.string.ask_photo);

        assertTrue(chat().get(0).startsWith(activity.getString(greeting)));
        assertTrue(chat().get(0).contains("\uD83C\uDFA8"));
        assertEquals(2, buttons().getChildCount());
        button(activity.getString(R.string.button_album));
        button(activity.getString(R.string.button_camera));

        // Destroyed by the system (not by leaving): the painting events reach it no more.
        controller.pause().stop().destroy();
        // LocalBroadcastManager.sendBroadcast returns false when no receiver matches, so false
        // shows the receiver was removed on destroy.
        assertFalse(LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("notification_channel").addCategory(Intent.CATEGORY_DEFAULT)));
    }

    @Test
    public void galleryPhotoLeadsToTheStyleChoiceAndACancelledPickAsksAgain() throws Exception {
        click(activity.getString(R.string.button_album));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A cancelled pick must bring the no-photo line before the second attempt.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        waitForLine(R.string.no_photo);

        // A red 300-pixel JPEG is written to the cache and its path is added to the media store,
        // so the picker has one image to return.
        File image = new File(app.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            ImageExporterTest.filled(300, Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        mediaStore.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pathValues(image));
        click(activity.getString(R.string.button_album));
        picker = shadowOf(activity).getNextStartedActivityForResult();
        Activity pickerActivity = Robolectric.buildActivity(MatisseActivity.class, picker.intent).setup().get();
        shadowOf(activity).receiveResult(picker.intent, shadowOf(pickerActivity).getResultCode(),
                shadowOf(pickerActivity).getResultIntent());

        waitForLine(R.string.choose_style);
        // Robolectric's MediaStore hands back a stand-in bitmap for the gallery's image.
        assertNotNull(activity.originalBitmap);
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.photo_view)).getDrawable());
        assertEquals(View.VISIBLE, activity.resultContainer.getVisibility());
        button(activity.getString(R.string.style_lego));
        // The style row has nine cells. Nothing is unlocked in this test, so the count of visible
        // locks must equal the number of entries in filterNameToKey.
        assertEquals(9, buttons().getChildCount());
        int locked = 0;
        for (int i = 0; i < 9; i++) {
            if (buttons().getChildAt(i).findViewById(R.id.lock_view).getVisibility() == View.VISIBLE) {
                locked++;
            }
        }
        assertEquals(AppConstants.filterNameToKey.size(), locked);
    }

    private static android.content.ContentValues pathValues(File file) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(android.provider.MediaStore.MediaColumns.DATA, file.getPath());
        return values;
    }

    @Test
    public void unlockedStylePaintsWithMusicAndLockedStyleOpensPayment() throws Exception {
        takePhoto();
        click(activity.getString(R.string.style_ink));
        ShadowActivity.IntentForResult payment = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        // The payment intent names the chosen style in its "painter" extra.
        assertEquals("ink", payment.intent.getStringExtra("painter"));
        // The buttons are cleared before the cancelled result arrives, so finding ink again shows
        // that the style row was rebuilt after the cancel.
        buttons().removeAllViews();
        shadowOf(activity).receiveResult(payment.intent, Activity.RESULT_CANCELED, null);
        button(activity.getString(R.string.style_ink));

        click(activity.getString(R.string.style_triangle));
        assertEquals(PaintStyle.TRIANGLE, activity.painterStyle);
        waitForLine(R.string.ask_music);
        click(activity.getString(R.string.button_yes));
        // Agreeing to music must leave the newest player playing.
        assertTrue(players.get(players.size() - 1).isPlaying());
        waitForLine(R.string.music_on);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View sound = activity.findViewById(R.id.sound_switch_btn);
        assertEquals(View.VISIBLE, sound.getVisibility());
        sound.performClick();
        // After two seconds of idling following the sound switch click, the newest player must
        // have stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(players.get(players.size() - 1).isPlaying());

        // Painting progress is shown by a drawable on the frame view and a progress bar above
        // zero.
        waitFor(() -> activity.frameView != null && activity.frameView.getDrawable() != null, 30);
        waitFor(() -> ((com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar)
                activity.findViewById(R.id.progress_bar)).getProgress() > 0, 30);
        waitForLine(R.string.painting_hint);
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event with equal down and event times and no meta state. It is recycled
        // after dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private void startOilPainting() throws InterruptedException {
        takePhoto();
        click(activity.getString(R.string.style_oil));
        waitForLine(R.string.ask_music);
        // Declining music keeps the rest of the flow free of playback.
        click(activity.getString(R.string.button_no));
        waitForLine(R.string.music_declined);
    }

    @Test
    public void swipeFromTheLeftEdgeRevealsThePhotoAndSlidesBack() throws Exception {
        startOilPainting();
        // A player exists even though music was declined, and it is not playing.
        assertFalse(players.get(players.size() - 1).isPlaying());
        View frame = activity.frameView;
        // The press starts at x = 20, at the left edge. The clip's left bound then follows the
        // finger to 160, hiding the frame left of that point.
        touch(frame, MotionEvent.ACTION_DOWN, 20, 100);
        touch(frame, MotionEvent.ACTION_MOVE, 90, 100);
        touch(frame, MotionEvent.ACTION_MOVE, 160, 100);
        assertEquals(160, ViewCompat.getClipBounds(frame).left);

        touch(frame, MotionEvent.ACTION_UP, 160, 100);
        // After the finger lifts, one second of idling lets the clip slide back to a left bound of
        // 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Rect clip = ViewCompat.getClipBounds(frame);
        assertEquals(0, clip.left);
    }

    @Test
    public void withMusicOffPaintingStartsWithThePlaceholder() throws Exception {
        PrefsStore.setFlag(PrefsStore.musicOffKey);
        takePhoto();
        click(activity.getString(R.string.style_dot));
        waitForLine(R.string.painting_started);
        // With the music-off flag set, no MediaPlayer is created at all.
        assertTrue(players.isEmpty());
    }

    @Test
    public void finishedPaintingIsSignedSavedSharedAndPaintedAgain() throws Exception {
        PainterlyServer server = new PainterlyServer();
        // start(0) binds a free port and returns it, and the system property points the app at
        // that local server.
        System.setProperty("painterly.server", "http://127.0.0.1:" + server.start(0) + "/");
        // The rate-us flag and two follow counts mark those steps as done, so the flow after
        // sharing goes straight to the offer and feedback.
        PrefsStore.setFlag(PrefsStore.rateUsRequestedKey);
        PrefsStore.incrementCounter(PrefsStore.subscribeUsKey);
        PrefsStore.incrementCounter(PrefsStore.subscribeUsKey);
        com.synevio.painterly.utils.SocialUtilsTest.install("com.tencent.mm");
        ImageExporterTest.registerVideoEncoder();
        try {
            startOilPainting();
            waitForLine(R.string.ask_signature);

            // Sign, clear, sign again and finish: the signature lands in the bottom-right corner.
            click(activity.getString(R.string.button_yes));
            waitForLine(R.string.sign_in_box);
            View pad = activity.signatureView;
            touch(pad, MotionEvent.ACTION_DOWN, 20, 20);
            touch(pad, MotionEvent.ACTION_MOVE, 200, 150);
            click(activity.getString(R.string.button_clear));
            // Clearing empties the path, so getImage returns null until something is drawn again.
            assertNull(activity.signatureView.getImage());
            touch(pad, MotionEvent.ACTION_DOWN, 20, 150);
            touch(pad, MotionEvent.ACTION_MOVE, 250, 20);
            touch(pad, MotionEvent.ACTION_UP, 250, 20);
            click(activity.getString(R.string.button_done));
            // 1200 ms of idling gives the signed picture time to be composed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
            Bitmap unsigned = activity.painting.getLastFrame();
            Bitmap signed = activity.composedBitmap;
            int size = signed.getWidth();
            // With size 800 the check compares the square from 600 to 800 on both axes, where the
            // signature must show, and the square from 0 to 400, which must match the unsigned
            // frame.
            assertTrue(differs(signed, unsigned, size * 3 / 4, size));
            assertFalse(differs(signed, unsigned, 0, size / 2));

            // Saving: the JPEG is written and listed, then the MP4, then the share menu.
            waitForLine(R.string.processing_job_title);
            assertTrue(new File(activity.imagePath).length() > 0);
            // The newest saved painting is listed first.
            assertEquals(activity.imagePath, PrefsStore.getSavedPaintings().get(0).path);
            waitForLine(R.string.share_job_title);
            assertTrue(new File(activity.videoPath).getName().endsWith(".mp4"));
            assertTrue(new File(activity.videoPath).length() > 0);
            assertNotNull(activity.videoUri);
            // The loading bar must be gone within five seconds once the share menu is up.
            waitFor(() -> activity.findViewById(R.id.loading_bar).getVisibility() == View.GONE, 5);

            // WeChat takes no video here: the share fails and the menu comes again. With a video
            // app for WeChat the MP4 goes to it, and the return to the app counts as shared.
            click(activity.getString(R.string.menu_friend));
            waitForLine(R.string.share_failed);
            // Registers an activity in the WeChat package that takes video, so the second share
            // goes to that component.
            com.synevio.painterly.utils.SocialUtilsTest.installVideoApp(new ComponentName("com.tencent.mm", "com.tencent.mm.ShareActivity"));
            click(activity.getString(R.string.menu_friend));
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
            assertEquals(activity.videoUri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
            // Pausing, stopping, restarting and resuming acts as leaving for the other app and
            // coming back, which the flow counts as a share.
            controller.pause().stop().restart().resume();
            waitForLine(R.string.share_thanks);
            assertEquals(PainterActivity.Phase.SHARED, activity.phase);
            // Only the second, successful attempt increases the share counter.
            assertEquals(1, PrefsStore.getCounter(PrefsStore.shareCounterKey));

            // The unlock-all offer, then feedback (rating and following were done before).
            waitForLine(R.string.offer_unlock_all);
            click(activity.getString(R.string.button_not_now));
            waitForLine(R.string.ask_feedback);
            // The feedback editor is added to the buttons area and found by its "editor" tag.
            EditText editor = buttons().findViewWithTag("editor");
            editor.setText("More styles please");
            click(activity.getString(R.string.button_send));
            waitFor(() -> !server.feedback.isEmpty(), 10);
            // The server stores each feedback entry with a prefix before ": " and then the text.
            assertTrue(server.feedback.get(0).endsWith(": More styles please"));
            waitForLine(R.string.ask_paint_again);
            // The thanks and the paint-again question end up on the same last line, with the
            // thanks first.
            assertTrue(lastLine().startsWith(activity.getString(R.string.feedback_thanks)));

            // Painting the same photo returns to the style choice, and oil is offered again.
            click(activity.getString(R.string.paint_same_photo));
            waitForLine(R.string.choose_style);
            button(activity.getString(R.string.style_oil));
        } finally {
            server.stop();
            System.clearProperty("painterly.server");
        }
    }

    private static boolean differs(Bitmap a, Bitmap b, int from, int to) {
        // b is scaled to a's size with filtering so the two can be compared at the same
        // coordinates.
        Bitmap scaled = Bitmap.createScaledBitmap(b, a.getWidth(), a.getHeight(), true);
        // Every second pixel in the square from `from` to `to` on both axes is sampled.
        for (int x = from; x < to; x += 2) {
            for (int y = from; y < to; y += 2) {
                int p = a.getPixel(x, y);
                int q = scaled.getPixel(x, y);
                // Alpha is ignored. p = (200,100,50) against q = (190,90,45) sums to 10 + 10 + 5 =
                // 25, which is not above 30, so those pixels count as equal.
                if (Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q))
                        + Math.abs(Color.blue(p) - Color.blue(q)) > 30) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void tipOfferTakesAnAmountAndAPaymentMethod() throws Exception {
        PainterlyServer server = new PainterlyServer();
        System.setProperty("painterly.server", "http://127.0.0.1:" + server.start(0) + "/");
        try {
            // The photo question is answered (the camera is left open), so the offer comes next.
            click(activity.getString(R.string.button_camera));
            PrefsStore.setFlag(PrefsStore.unlockAllKey);
            activity.actionQueue.pushFront(com.synevio.painterly.a.MenuManager.pickOfferItem(activity.actionQueue));
            waitForLine(R.string.reward_choice_title);
            // Three reward amounts and a decline button are offered, and the third amount is
            // picked.
            button(activity.getString(R.string.reward1));
            button(activity.getString(R.string.reward2));
            button(activity.getString(R.string.menu_decline));
            click(activity.getString(R.string.reward3));
            waitForLine(R.string.choose_payment);
            click(activity.getString(R.string.pay_alipay));
            waitFor(() -> !server.orders.isEmpty(), 10);
            // The third reward appears in the server's order as the word tip3 between spaces.
            assertTrue(server.orders.get(0).contains(" tip3 "));
            // No payment result comes back in the test, and the chat reports the payment as not
            // completed.
            waitForLine(R.string.payment_not_completed);
        } finally {
            server.stop();
            System.clearProperty("painterly.server");
        }
    }

    @Test
    public void backOnceAsksAndBackTwiceExits() throws Exception {
        waitForLine(R.string.ask_photo);
        // A single back press must not leave; it asks first.
        activity.onBackPressed();
        waitForLine(R.string.ask_leave);
        click(activity.getString(R.string.button_stay));
        waitForLine(R.string.glad_staying);

        // Three seconds of idling keep the earlier press apart from the pair that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Exiting releases the queue and the painting, which is also why tearDown skips its own
        // release here.
        assertNull(activity.actionQueue);
        assertNull(activity.painting);
    }
}
