/*
 * A colour visitor for InkPainter that turns each colour into a grey level taken from its red
 * channel. It ignores visited points and matches no colour.
 */
package com.synevio.painterly.mesh;

import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;

class RoundingCallback implements PixelRegion.ColorVisitor {

  final InkPainter owner;

  RoundingCallback(InkPainter owner) {
    this.owner = owner;
  }

  @Override public RgbColor transform(RgbColor color) {
    // Moves red to the top of its 64-wide band: 100 becomes (1 + 1) * 64 - 1 = 127, 0 becomes 63,
    // and 255 stays 255.
    int rounded = (color.red / 64 + 1) * 64 - 1;
    return new RgbColor(rounded, rounded, rounded);
  }

  @Override public void visit(Point2 point) {
  }

  @Override public boolean matches(RgbColor color) {
    return false;
  }
}
