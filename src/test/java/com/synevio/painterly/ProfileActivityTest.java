/*
 * Exercises ProfileActivity's list: the progress-ring row, the saved-painting strip, the settings
 * rows and the double-tap share on the footer. setUp resets AppUtils and installs TestMediaStore.
 * It then writes a blue JPEG, records it as an oil painting and bumps the share counter before
 * building the activity. So each test starts with one saved painting and a counted share. Rows are
 * fetched from the adapter by position, so the positions in the tests follow the adapter's order.
 * Native graphics mode makes bitmaps really encode and decode.
 */
package com.synevio.painterly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.synevio.painterly.mesh.PaintStyle;
import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.social.EventHandlerActivity;
import com.synevio.painterly.utils.AppUtils;
import com.synevio.painterly.utils.ImageExporter;
import com.synevio.painterly.utils.SocialUtils;
import com.synevio.painterly.views.CircleProgress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileActivityTest {

    private ProfileActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // initialized is a static flag that would survive from an earlier test; clearing it makes
        // init run again against this test's application.
        AppUtils.initialized = false;
        AppUtils.init(RuntimeEnvironment.getApplication());
        // Installed before the activity is built, so media store calls from the code under test
        // reach TestMediaStore with its DATA column.
        TestMediaStore.install();
        File painting = File.createTempFile("painting", ".jpg");
        // A solid blue bitmap is compressed to JPEG at quality 90, giving the overlay test a real
        // file to decode.
        com.synevio.painterly.utils.ImageExporterTest.filled(64, android.graphics.Color.BLUE)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, new java.io.FileOutputStream(painting));
        PrefsStore.addPainting(painting.getPath(), "oil");
        PrefsStore.incrementCounter(PrefsStore.shareCounterKey);
        activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        list = activity.findViewById(R.id.profile_listview);
        // ListView creates child views only when laid out. The 4000-pixel height lets every row
        // get a view, including the footer that the double-tap test takes with getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 320, 4000);
    }

    /**
     * Asks the adapter for a fresh view rather than reading a laid-out child. Position 1 is the
     * rings, 3 the painting strip and 5 the music toggle.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void ringsShowTheCountersAndExplainThemselves() {
        View rings = row(1);
        // Two seconds of looper time let posted updates to the rings run before their values are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(100f, ((CircleProgress) rings.findViewById(R.id.progress_ring_1)).getValue(), 0.01f);
        assertEquals(100f / 7, ((CircleProgress) rings.findViewById(R.id.progress_ring_2)).getValue(), 0.01f);
        assertEquals(20f, ((CircleProgress) rings.findViewById(R.id.progress_ring_4)).getValue(), 0.01f);
        assertEquals(37.5f, ((CircleProgress) rings.findViewById(R.id.progress_ring_5)).getValue(), 0.01f);
        // Clicking a ring shows that ring's explanatory string as a toast.
        rings.findViewById(R.id.progress_ring_4).performClick();
        assertEquals(activity.getString(R.string.ring_4_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedPaintingOpensFullAndBackClosesIt() {
        // The strip is a RecyclerView, which needs its own measure and layout before getChildAt(0)
        // returns the first thumbnail.
        RecyclerView strip = (RecyclerView) row(3);
        strip.measure(0, 0);
        strip.layout(0, 0, 320, 200);
        View thumbnail = strip.getChildAt(0);
        assertEquals(activity.getString(R.string.style_oil), ((android.widget.TextView) thumbnail.findViewById(R.id.item_title)).getText());
        // Clicking the thumbnail shows the overlay with the painting loaded. Back then hides the
        // overlay, given a second of looper time, without finishing the activity.
        thumbnail.performClick();
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.overlay_imageview)).getDrawable());
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.overlayView.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsRowsDoTheirJobs() {
        // The toggle writes musicOffKey directly: checking it sets the flag and unchecking it
        // clears it.
        SwitchCompat music = row(5).findViewById(R.id.item_toggle);
        music.setChecked(true);
        assertTrue(PrefsStore.isFlagSet(PrefsStore.musicOffKey));
        music.setChecked(false);
        assertFalse(PrefsStore.isFlagSet(PrefsStore.musicOffKey));

        // Position 6 asks for confirmation before clearing saved paintings. The negative button
        // keeps the one painting; the positive button removes it.
        list.performItemClick(null, 6, 6);
        AlertDialog clear = (AlertDialog) ShadowDialog.getLatestDialog();
        clear.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, PrefsStore.getSavedPaintings().size());
        list.performItemClick(null, 6, 6);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsStore.getSavedPaintings().isEmpty());

        // Position 9 opens the store listing for this package. Position 10 opens HtmlActivity with
        // type privacy, and position 11 starts an activity with type about.
        list.performItemClick(null, 9, 9);
        assertEquals("market://details?id=com.synevio.painterly", shadowOf(activity).getNextStartedActivity().getDataString());
        list.performItemClick(null, 10, 10);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("privacy", privacy.getStringExtra("type"));
        list.performItemClick(null, 11, 11);
        assertEquals("about", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));

        // Feedback: the WeChat account's name is copied and the dialog about it opens.
        com.synevio.painterly.utils.SocialUtilsTest.install("com.tencent.mm");
        // With the WeChat package present, position 7 also leaves a non-empty qrcode.jpg at
        // ImageExporter's output location. The dialog then shows share_dialog_text.
        list.performItemClick(null, 7, 7);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("如画APP", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ImageExporter.getOutputFile("qrcode.jpg").length() > 0);
        assertEquals(activity.getString(R.string.share_dialog_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Sends two down/up pairs at the same point: the first from t to t+50 ms, the second from
     * t+100 to t+150 ms. A double-tap detector sees one double tap. It then confirms the dialog
     * this opens and drains the looper.
     */
    private void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        for (int tap = 0; tap < 2; tap++, t += 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void doubleTapOnTheFooterSharesToUnlockTheTileStyle() {
        com.synevio.painterly.utils.SocialUtilsTest.install("com.tencent.mm");
        // The footer is the list's last laid-out child, which exists only because setUp laid the
        // list out.
        View footer = list.getChildAt(list.getChildCount() - 1);
        doubleTap(footer);
        // After the confirmed double tap, a share image exists and EventHandlerActivity has been
        // started. Building that activity from the same intent runs its share handling.
        Intent host = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventHandlerActivity.class.getName(), host.getComponent().getClassName());
        assertTrue(new File(ImageExporter.getSharePath()).length() > 0);
        // This WeChat is no genuine one, so its SDK refuses the share: nothing is unlocked.
        Robolectric.buildActivity(EventHandlerActivity.class, host).setup();
        assertFalse(PrefsStore.isPackUnlocked(PaintStyle.TILE.getLabel()));

        // WeChat's success, as the share layer hands it on, unlocks the style.
        doubleTap(footer);
        // A second double tap comes first, then the success callback is called directly. Once the
        // looper runs, TILE's label is unlocked and the success tip is toasted.
        new SocialUtils.ForwardingShareCallback().onShareSuccess();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsStore.isPackUnlocked(PaintStyle.TILE.getLabel()));
        assertEquals(activity.getString(R.string.share_pack_tip_successful), ShadowToast.getTextOfLatestToast());
    }
}
