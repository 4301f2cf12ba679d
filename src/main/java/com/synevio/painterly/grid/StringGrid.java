package com.synevio.painterly.grid;

import android.graphics.Bitmap;

import com.synevio.painterly.core.RgbColor;

/**
 * Grey levels for the string art: each pixel's grey in all channels, so its red tells how dark
 * the thread must make it.
 */
public class StringGrid extends Grid {

    public StringGrid(Bitmap scaled) {
        super(scaled);
    }

    @Override
    public void prepare() {
        int size = pixels.length;
        RgbColor[][] greys = new RgbColor[size][size];
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                // Read from targetColors, so the result does not depend on any earlier quantising
                // of pixels. 0 is black and 255 white.
                int grey = grey(targetColors[x][y]);
                greys[x][y] = new RgbColor(grey, grey, grey);
            }
        }
        pixels = greys;
        colors = greys;
    }
}
