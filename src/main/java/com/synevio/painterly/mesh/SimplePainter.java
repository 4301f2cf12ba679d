/*
 * Plain painter that adds nothing to BasePainter beyond its constructor.
 */
package com.synevio.painterly.mesh;

import android.graphics.Bitmap;

public class SimplePainter extends BasePainter {

    public SimplePainter(Bitmap image) {
        super(image);
    }

}
