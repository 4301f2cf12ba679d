/*
 * Checks ImageProcessing.detectEdges on discs drawn by BasePainterTest. The edge map must keep the
 * photo's size and hold only pure black or white. It must be white on the disc's rim but black in
 * its middle and on the ground.
 */
package com.synevio.painterly.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.synevio.painterly.mesh.BasePainterTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessingTest {

    @Test
    public void edgeMapIsWhiteOnTheOutlineAndBlackElsewhere() {
        Bitmap photo = BasePainterTest.photo();
        Bitmap edges = ImageProcessing.detectEdges(photo);

        assertEquals(photo.getWidth(), edges.getWidth());
        assertEquals(photo.getHeight(), edges.getHeight());
        // The disc of radius 20 around (32, 32): its rim is an edge, its middle and the ground are not.
        assertEquals(Color.WHITE, edges.getPixel(12, 32));
        assertEquals(Color.WHITE, edges.getPixel(32, 52));
        assertEquals(Color.BLACK, edges.getPixel(32, 32));
        assertEquals(Color.BLACK, edges.getPixel(3, 3));
        // Every pixel is checked, so any grey or coloured value fails.
        for (int x = 0; x < edges.getWidth(); x++) {
            for (int y = 0; y < edges.getHeight(); y++) {
                int c = edges.getPixel(x, y);
                assertTrue(c == Color.WHITE || c == Color.BLACK);
            }
        }
    }

    @Test
    public void colourEdgeIsFoundWhereTheGreysMatch() {
        // A red disc on a blue ground: the two greys differ by about 20 of 255.
        Bitmap photo = BasePainterTest.disc(120, 30, Color.rgb(30, 60, 200), Color.rgb(220, 30, 30));
        Bitmap edges = ImageProcessing.detectEdges(photo);

        // A 120-pixel photo centres the radius-30 disc at (60, 60), so (30, 60) and (60, 90) sit
        // on its rim.
        assertEquals(Color.WHITE, edges.getPixel(30, 60));
        assertEquals(Color.WHITE, edges.getPixel(60, 90));
        assertEquals(Color.BLACK, edges.getPixel(60, 60));
        assertEquals(Color.BLACK, edges.getPixel(5, 5));
    }
}
