/*
 * Follows the intent the splash actually started instead of naming the next screen, building it as
 * a PainterActivity. It waits for the author panel to hold two chat rows. It then draws the decor
 * view into an ARGB bitmap, writes it as PNG, and reads each row's second child as text.
 */
package com.synevio.painterly;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric as Android does (the manifest's application, then the launcher
 * activity), lets the splash pass, saves a screenshot of the painting screen to
 * target/start-screen.png and prints the chat lines shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of looper time must cover the splash's delay; otherwise
        // getNextStartedActivity returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        PainterActivity painter = Robolectric.buildActivity(PainterActivity.class, next).setup().get();

        ViewGroup chat = painter.findViewById(R.id.author_panel);
        // Polls up to 100 times at 50 ms, about five seconds. It does not assert, so the
        // screenshot is taken with whatever rows exist by then.
        for (int i = 0; i < 100 && chat.getChildCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = painter.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The target directory must already exist, since FileOutputStream does not create parent
        // directories.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (int i = 0; i < chat.getChildCount(); i++) {
            // Each chat row must be a ViewGroup whose child at index 1 is a TextView; another
            // layout throws ClassCastException here.
            System.out.println("CHAT: " + ((TextView) ((ViewGroup) chat.getChildAt(i)).getChildAt(1)).getText());
        }
    }
}
