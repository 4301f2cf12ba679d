/*
 * Checks that PixelRegion ignores a repeated point, so three additions of two distinct points
 * leave pixelCount at 2. Fifty picks must all land on row 7, where both points lie.
 */
package com.synevio.painterly.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PixelRegionTest {

    @Test
    public void aPixelAddedTwiceCountsOnce() {
        PixelRegion region = new PixelRegion(new RgbColor(10, 20, 30), "r");
        region.addPoint(new Point2(5, 7));
        region.addPoint(new Point2(6, 7));
        region.addPoint(new Point2(5, 7));

        assertEquals(2, region.pixelCount);
        for (int i = 0; i < 50; i++) {
            assertEquals(7, region.pickPoint(false).y);
        }
    }
}
