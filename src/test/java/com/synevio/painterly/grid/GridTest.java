/*
 * Checks Grid's palette quantisation and block map, and SandGrid's banded heights, on synthetic
 * images. gradient() fills a thumbnail-sized bitmap with red from x, green from y and blue from
 * their mean. distinct() collects the set of colours in a grid's pixel array.
 */
package com.synevio.painterly.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.core.RgbColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridTest {

    /** A grid-sized gradient with thousands of colours. */
    static Bitmap gradient() {
        int size = AppConstants.thumbnailSize;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                // Pixel (200, 100) gets blue (200 + 100) / 2 = 150, giving the (200, 100, 150)
                // that the first test expects as a target.
                bitmap.setPixel(x, y, Color.rgb(x, y, (x + y) / 2));
            }
        }
        return bitmap;
    }

    static Set<RgbColor> distinct(RgbColor[][] grid) {
        Set<RgbColor> colors = new HashSet<>();
        // Grid arrays are indexed [x][y], which targetColors[200][100] matching the pixel at x
        // 200, y 100 bears out.
        for (RgbColor[] column : grid) {
            for (RgbColor color : column) {
                colors.add(color);
            }
        }
        return colors;
    }

    @Test
    public void prepareQuantisesToTheMainColoursAndKeepsTheTargets() {
        Grid grid = new Grid(gradient());
        // After prepare, pixels holds at most PALETTE_SIZE colours and colors is that same array.
        // targetColors keeps the unquantised colours.
        grid.prepare();

        assertTrue(distinct(grid.pixels).size() <= Grid.PALETTE_SIZE);
        assertSame(grid.pixels, grid.colors);
        assertEquals(new RgbColor(200, 100, 150), grid.targetColors[200][100]);
        // Each pixel takes a palette colour near its own.
        assertTrue(RgbColor.distance(grid.pixels[200][100], grid.targetColors[200][100]) < 20);
    }

    @Test
    public void blockMapOfFewerColoursThanAskedMapsEachToItself() {
        Bitmap twoColours = Bitmap.createBitmap(AppConstants.thumbnailSize, AppConstants.thumbnailSize, Bitmap.Config.ARGB_8888);
        twoColours.eraseColor(Color.WHITE);
        twoColours.setPixel(3, 3, Color.BLACK);
        // Asking for 8 colours from an image that has only black and white yields exactly those 2
        // entries, each mapped to itself.
        Map<RgbColor, RgbColor> map = new Grid(twoColours).buildBlockMap(8);

        assertEquals(2, map.size());
        assertEquals(new RgbColor(0, 0, 0), map.get(new RgbColor(0, 0, 0)));
        assertEquals(new RgbColor(255, 255, 255), map.get(new RgbColor(255, 255, 255)));
    }

    @Test
    public void sandHeightsAreBandedGreyWithTheBrightestBandAsFullHeight() {
        SandGrid grid = new SandGrid(gradient());
        grid.prepare();

        Set<RgbColor> bands = distinct(grid.pixels);
        // The expected band count is 256 divided by BAND. Each band is grey, checked as red equal
        // to blue. The brightest band's red value must equal maxHeight.
        assertEquals(256 / SandGrid.BAND, bands.size());
        int brightest = 0;
        for (RgbColor band : bands) {
            assertEquals(band.red, band.blue);
            brightest = Math.max(brightest, band.red);
        }
        assertEquals(brightest, grid.maxHeight);
    }
}
