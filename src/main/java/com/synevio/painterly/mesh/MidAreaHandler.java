/*
 * Color visitor for ComputeAreasTask's mid regions. It remaps each color through the block map it
 * is given, matches no color and does nothing per point.
 */
package com.synevio.painterly.mesh;

import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;

import java.util.Map;

class MidAreaHandler implements PixelRegion.ColorVisitor
{

  final ComputeAreasTask task;
  final Map areas;

  MidAreaHandler(ComputeAreasTask task, Map areas)
  {
    this.task = task;
    this.areas = areas;
  }


  @Override
  public RgbColor transform(RgbColor p)
  {
    // Colors absent from the map give null.
    return (RgbColor) areas.get(p);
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
