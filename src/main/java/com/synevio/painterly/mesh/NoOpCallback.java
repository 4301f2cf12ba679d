/*
 * A colour visitor for CrayonPainter's region building that keeps colours unchanged, ignores
 * visited points, and matches no colour.
 */
package com.synevio.painterly.mesh;

import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;

class NoOpCallback implements PixelRegion.ColorVisitor {

  final CrayonPainter owner;

  NoOpCallback(CrayonPainter owner) {
    this.owner = owner;
  }

  @Override public RgbColor transform(RgbColor color) {
    return color;
  }

  @Override public void visit(Point2 point) {
  }

  @Override public boolean matches(RgbColor color) {
    return false;
  }
}
