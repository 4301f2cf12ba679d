/*
 * Accepts sizes below three times the painter's current strokeSize. With strokeSize 4, sizes up to
 * 11 pass.
 */
package com.synevio.painterly.mesh;

import com.synevio.painterly.core.PixelRegion;

class StrokeSizeFilter implements PixelRegion.IntPredicate {

  final PaintCandidateTask owner;

  StrokeSizeFilter(PaintCandidateTask owner) {
    this.owner = owner;
  }

  @Override public boolean test(int size) {
    return owner.painter.strokeSize * 3 > size;
  }
}
