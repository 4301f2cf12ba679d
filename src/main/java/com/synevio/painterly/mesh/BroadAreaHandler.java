/*
 * Supplies a color visitor for OilPainter's broad regions. It remaps each color through a lookup
 * map given at construction, matches no color and ignores visited points.
 */
package com.synevio.painterly.mesh;

import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;

import java.util.Map;

class BroadAreaHandler implements PixelRegion.ColorVisitor
{

  final OilPainter task;
  final Map broadAreas;

  BroadAreaHandler(OilPainter task, Map broadAreas)
  {
    this.task = task;
    this.broadAreas = broadAreas;
  }


  @Override
  public RgbColor transform(RgbColor p)
  {
    // A color missing from the map yields null.
    return (RgbColor) broadAreas.get(p);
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
