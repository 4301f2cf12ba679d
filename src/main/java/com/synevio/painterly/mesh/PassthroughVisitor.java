/*
 * Colour visitor that leaves colours unchanged, does nothing on visit and matches no pixel, so
 * floodFill groups pixels by exact colour with no stopping pixels.
 */
package com.synevio.painterly.mesh;

import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;

class PassthroughVisitor implements PixelRegion.ColorVisitor {

    final SandPainter painter;

    PassthroughVisitor(SandPainter painter)
    {
        this.painter = painter;
    }

    @Override
    public RgbColor transform(RgbColor color) {
        return color;
    }

    @Override
    public void visit(Point2 point) {

    }

    @Override
    public boolean matches(RgbColor pixel) {
        return false;
    }
}
