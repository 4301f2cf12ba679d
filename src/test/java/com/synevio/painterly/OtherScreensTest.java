/*
 * Robolectric tests for three screens outside the painting chat. The HTML page takes its title and
 * its local page from the type extra and closes from its button. The main style grid marks the
 * locked ink style and sends a click to payment, and then, once the pack is unlocked and the
 * result returned, to painting. The debug screen shows the picture passed in its intent and a size
 * snackbar.
 */
package com.synevio.painterly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.synevio.painterly.network.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Native graphics mode backs Bitmap with real pixel data, which the debug test's width and size
 * checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherScreensTest {

    @Test
    public void htmlPageFollowsItsTypeAndItsButtonCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlActivity.class).putExtra("type", "privacy");
        HtmlActivity privacy = Robolectric.buildActivity(HtmlActivity.class, intent).setup().get();
        assertEquals(privacy.getString(R.string.title_privacy_policy), ((TextView) privacy.findViewById(R.id.title)).getText());
        assertEquals("file:///android_res/raw/privacy_policy_cn.html",
                shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The same intent is reused with its type extra overwritten, so only the type differs
        // between the two pages.
        HtmlActivity about = Robolectric.buildActivity(HtmlActivity.class, intent.putExtra("type", "about")).setup().get();
        assertEquals("file:///android_res/raw/about_cn.html",
                shadowOf((WebView) about.findViewById(R.id.web_view)).getLastLoadedUrl());
        about.findViewById(R.id.button_finish).performClick();
        // isFinishing turns true once finish has been called, even before the activity is
        // destroyed.
        assertTrue(about.isFinishing());
    }

    @Test
    public void styleGridMarksLockedStylesAndOpensPaymentOrPainting() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.list_view);
        assertEquals(9, grid.getAdapter().getCount());
        // The ink cell's position is found by scanning the adapter's items rather than fixed. If
        // "ink" were absent, getItem would run past the nine items.
        int ink = 0;
        while (!"ink".equals(grid.getAdapter().getItem(ink))) {
            ink++;
        }
        View inkCell = grid.getAdapter().getView(ink, null, grid);
        assertEquals(main.getString(R.string.style_ink), ((TextView) inkCell.findViewById(R.id.text_view)).getText());
        assertNotNull(((ImageView) inkCell.findViewById(R.id.image_view_1)).getDrawable());
        // image_view_2 is the lock marker and is shown while the ink pack is not unlocked.
        assertEquals(View.VISIBLE, inkCell.findViewById(R.id.image_view_2).getVisibility());

        grid.performItemClick(inkCell, ink, ink);
        ShadowActivity.IntentForResult payment = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());
        // The payment must start with the activity's own requestCode, or the returned result would
        // not be matched to it.
        assertEquals(main.requestCode, payment.requestCode);
        // The pack is unlocked in the preferences before the OK result is delivered, which mirrors
        // a payment that has completed.
        PrefsStore.unlockPack("ink");
        shadowOf(main).receiveResult(payment.intent, Activity.RESULT_OK, null);
        // The cell is rebuilt from the adapter because the view taken earlier still shows the
        // state from before the result.
        inkCell = grid.getAdapter().getView(ink, null, grid);
        assertEquals(View.GONE, inkCell.findViewById(R.id.image_view_2).getVisibility());
        assertEquals(View.VISIBLE, inkCell.findViewById(R.id.image_view_3).getVisibility());

        grid.performItemClick(inkCell, ink, ink);
        assertEquals(PainterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The click handler is given a null view, so it must not read its argument.
        main.onClickProfileButton(null);
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void debugScreenShowsThePictureUnderItsToolbarAndASnackbar() {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class).putExtra("IMG", picture);
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        assertNotNull(debug.getSupportActionBar());
        // The preview's width shows that the 40-pixel-wide bitmap from the extra reached the image
        // view.
        assertEquals(40, ((BitmapDrawable) debug.previewImage.getDrawable()).getBitmap().getWidth());

        debug.findViewById(R.id.fab).performClick();
        // Idling the main looper runs the posted work that shows the snackbar.
        shadowOf(Looper.getMainLooper()).idle();
        TextView snackbar = debug.findViewById(android.support.design.R.id.snackbar_text);
        // The text gives width first, then height, from the 40 by 30 bitmap.
        assertEquals("Image 40x30", snackbar.getText().toString());
    }
}
