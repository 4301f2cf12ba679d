/*
 * Paints a synthetic photo, a dark disc on a light ground, in each of nine styles and checks the
 * whole run. The test records the painter's progress broadcasts on the local
 * "notification_channel" action, starts the painter and pumps the main looper until "finished"
 * arrives or ten minutes pass. checkPainting then checks four things: the order of events, that
 * each stored frame was announced and can be read, that the last frame keeps the disc clearly
 * darker than the ground, and that the style's ExecutorService fields are already shut down before
 * stop runs.
 */
package com.synevio.painterly.mesh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.synevio.painterly.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;

@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasePainterTest {

    /**
     * Each array is the one constructor argument of a run, and "{0}" names each run after its
     * style.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> styles() {
        List<Object[]> styles = new ArrayList<>();
        for (PaintStyle style : Arrays.asList(PaintStyle.OIL, PaintStyle.INK, PaintStyle.CRAYON, PaintStyle.SAND,
                PaintStyle.STRING, PaintStyle.DOT, PaintStyle.TRIANGLE, PaintStyle.TILE, PaintStyle.LEGO)) {
            styles.add(new Object[]{style});
        }
        return styles;
    }

    private final PaintStyle style;

    public BasePainterTest(PaintStyle style) {
        this.style = style;
    }

    /** A dark disc on a light ground. */
    public static Bitmap photo() {
        // 64 pixels square with a radius-20 disc centred at (32, 32), so the disc spans 12 to 52
        // on each axis.
        return disc(64, 20, Color.rgb(235, 225, 200), Color.rgb(40, 50, 110));
    }

    /** A square picture of the given ground with a disc of the given colour in its middle. */
    public static Bitmap disc(int size, int radius, int ground, int disc) {
        Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(ground);
        Paint paint = new Paint();
        paint.setColor(disc);
        canvas.drawCircle(size / 2f, size / 2f, radius, paint);
        return photo;
    }

    /**
     * Averages grey over the square from..to on both axes, weighting red, green and blue by 0.3,
     * 0.59 and 0.11; for a 64-pixel frame, 28 to 36 averages 8 × 8 = 64 pixels, and from must stay
     * below to or the divisor is zero.
     */
    static double meanLuminance(Bitmap bitmap, int from, int to) {
        double sum = 0;
        for (int x = from; x < to; x++) {
            for (int y = from; y < to; y++) {
                int c = bitmap.getPixel(x, y);
                sum += 0.3 * Color.red(c) + 0.59 * Color.green(c) + 0.11 * Color.blue(c);
            }
        }
        return sum / ((to - from) * (to - from));
    }

    @Test
    public void paintsThePhotoInItsStyle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.initialized = false;
        AppUtils.init(app);
        final List<String> events = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String type = intent.getStringExtra("type");
                // Frames are kept as "frame " plus their index, or -1 if the extra is missing, and
                // other events by type, so a run reads prepareDone, frame 0, …, finished.
                events.add("frame".equals(type) ? "frame " + intent.getIntExtra("index", -1) : type);
            }
        }, new IntentFilter("notification_channel"));

        long start = System.currentTimeMillis();
        BasePainter painter = BasePainter.createPainter(style, photo());
        painter.setContext(app);
        painter.start();
        try {
            checkPainting(painter, events, start);
        } finally {
            // Stopped in finally so the painter's threads end even when an assertion fails.
            painter.stop();
        }
    }

    private void checkPainting(BasePainter painter, List<String> events, long start) throws Exception {
        // Idling the main looper every 50 ms delivers posted broadcasts; after 600 000 ms the loop
        // gives up and the checks below fail.
        while (!events.contains("finished") && System.currentTimeMillis() - start < 600_000) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("prepareDone", events.get(0));
        assertEquals("finished", events.get(events.size() - 1));
        int frames = painter.frameStore.getFrameCount();
        assertTrue(frames > 0);
        for (int i = 0; i < frames; i++) {
            assertTrue(events.contains("frame " + i));
            assertNotNull(painter.getFrame(i));
        }
        Bitmap last = painter.getFrame(frames - 1);
        int size = last.getWidth();
        // If the frame keeps the photo's proportions, the disc sample from 7/16 to 9/16 of the
        // side lies well inside a disc of radius 20/64. The ground sample's nearest corner, at
        // 3/16, is about 0.44 of the side from the centre, outside the disc.
        double disc = meanLuminance(last, size * 7 / 16, size * 9 / 16);
        double ground = meanLuminance(last, size / 16, size * 3 / 16);
        assertTrue(style + ": disc " + disc + ", ground " + ground, disc + 60 < ground);

        // The style's worker pools end with the painting.
        for (Class<?> type = painter.getClass(); type != BasePainter.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == ExecutorService.class) {
                    field.setAccessible(true);
                    assertTrue(style + ": " + field.getName(), ((ExecutorService) field.get(painter)).isShutdown());
                }
            }
        }
    }
}
