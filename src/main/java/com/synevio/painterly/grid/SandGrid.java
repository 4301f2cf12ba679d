package com.synevio.painterly.grid;

import android.graphics.Bitmap;

import com.synevio.painterly.core.RgbColor;

/**
 * Sand heights: each pixel's grey level, banded, held in the red channel (and the others); the
 * brightest band present is the full height.
 */
public class SandGrid extends Grid {

    /** Width of one height band. */
    public static final int BAND = 32;

    public int maxHeight;

    public SandGrid(Bitmap scaled) {
        super(scaled);
    }

    @Override
    public void prepare() {
        int size = pixels.length;
        RgbColor[][] heights = new RgbColor[size][size];
        maxHeight = 0;
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                // Grey is rounded down to a multiple of 32, then moved to the middle of its band:
                // 0–31 gives 16 and 255 gives 240.
                int band = grey(targetColors[x][y]) / BAND * BAND + BAND / 2;
                heights[x][y] = new RgbColor(band, band, band);
                // After prepare maxHeight is between 16 and 240 on a non-empty grid.
                maxHeight = Math.max(maxHeight, band);
            }
        }
        pixels = heights;
        colors = heights;
    }
}
