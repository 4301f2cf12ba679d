/*
 * Color visitor for ComputeAreasTask's normal regions that passes each color through unchanged,
 * matches no color and does nothing per visited point; the task reference is only stored.
 */
package com.synevio.painterly.mesh;

import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;

class NormalAreaHandler implements PixelRegion.ColorVisitor
{

  final ComputeAreasTask task;

  NormalAreaHandler(ComputeAreasTask task)
  {
    this.task = task;
  }


  @Override
  public RgbColor transform(RgbColor p)
  {
    return p;
  }


  @Override
  public boolean matches(RgbColor p)
  {
    return false;
  }


  @Override
  public void visit(Point2 p)
  {
  }


}
