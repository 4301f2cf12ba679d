package com.synevio.painterly.grid;

import android.graphics.Bitmap;

/**
 * The crayon's grid: a coarser palette, so that crayon strokes cover wider areas of one colour.
 */
public class BitmapGrid extends Grid {

    /**
     * Half of Grid.PALETTE_SIZE, so neighbouring shades merge into fewer, larger single-colour
     * areas.
     */
    public static final int CRAYON_PALETTE_SIZE = 16;

    public BitmapGrid(Bitmap scaled) {
        super(scaled);
    }

    @Override
    public void prepare() {
        // Reads pixels, which still equal targetColors straight after construction.
        quantise(buildBlockMap(CRAYON_PALETTE_SIZE));
    }
}
