/*
 * Checks that a FrameCache built with 2 as its memory limit keeps all five added frames reachable
 * by index. Only two stay in memory, and each frame comes back with the colour it was given.
 */
package com.synevio.painterly.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameCacheTest {

    @Test
    public void framesPastTheMemoryCapacitySpillToDiskAndComeBack() {
        FrameCache cache = new FrameCache(RuntimeEnvironment.getApplication(), "spill", 2);
        for (int i = 0; i < 5; i++) {
            Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            // Frame i gets red 50·i, so frames 0 to 4 carry 0, 50, 100, 150 and 200. getLastFrame
            // must therefore read 200.
            frame.eraseColor(Color.rgb(50 * i, 0, 0));
            cache.addFrame(frame);
        }

        assertEquals(5, cache.getFrameCount());
        assertEquals(2, cache.getMemoryCount());
        for (int i = 0; i < 5; i++) {
            // A delta of 3 allows a small difference in the red value read back.
            assertEquals("frame " + i, 50 * i, Color.red(cache.getFrame(i).getPixel(8, 8)), 3);
        }
        assertEquals(200, Color.red(cache.getLastFrame().getPixel(8, 8)), 3);
        // Index 5 equals the frame count and yields null rather than an exception.
        assertNull(cache.getFrame(5));
    }
}
