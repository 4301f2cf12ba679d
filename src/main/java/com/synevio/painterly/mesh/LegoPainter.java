/*
 * Paints an image as a mosaic of 8x8 tiles. onPostPaint sets Lego parameters, builds one tile per
 * block of the pixel grid colored with the block's most frequent color, shuffles the tiles and
 * makes a canvas drawer. onPrepare then draws each tile and ticks once per tile, and each frame is
 * that drawer's bitmap. tiles and renderer stay null until onPostPaint runs.
 */
package com.synevio.painterly.mesh;

import android.graphics.Bitmap;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.utils.ArrayUtils;
import com.synevio.painterly.utils.CanvasDrawer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LegoPainter extends BasePainter
{

  public LegoPainter(Bitmap target)
  {
    super(target);
  }

  private CanvasDrawer renderer;

  public void initLego()
  {
    paintType = PaintStyle.LEGO;
    tickInterval = 16;
  }


  public class Tile
  {
    public int row;
    public int col;
    public RgbColor area;

    public Tile(int row, int col, RgbColor area)
    {
      this.row = row;
      this.col = col;
      this.area = area;
    }

  }

  private List<LegoPainter.Tile> tiles;

  /* Split the grid into 8x8 tiles colored by their most frequent color, in random order */
  public void buildTiles()
  {
    tiles = new ArrayList<>();
    // Integer division drops any remainder: a thumbnailSize of 70 gives 8 tiles per side covering
    // only 64 pixels.
    for (int r = 0; r < AppConstants.thumbnailSize / 8; r++)
    {
      for (int c = 0; c < AppConstants.thumbnailSize / 8; c++)
      {
        ArrayUtils.FrequencyCounter<RgbColor> counter = new ArrayUtils.FrequencyCounter<RgbColor>();

        for (int i = 0; i < 8; i++)
        {
          for (int j = 0; j < 8; j++)
          {
            // Tile (r, c) reads first indices r*8 to r*8+7 and second indices c*8 to c*8+7; tile
            // (1, 2) reads 8-15 and 16-23.
            counter.increment(pixelGrid.colors[r * 8 + i][c * 8 + j]);
          }
        }

        RgbColor rgb = counter.mostFrequent();

        Tile tile = new Tile(r, c, rgb);

        tiles.add(tile);
      }
    }
    Collections.shuffle(tiles);
  }

  @Override
  public Bitmap renderFrame()
  {
    return renderer.getBitmap();
  }

  @Override
  public void markFinished()
  {
    // The frame is saved before finished is set; the frame timer finishes only when its counter
    // has reached the stored frame count and finished is true.
    saveFrame();
    finished = true;
  }

  @Override
  public void onPrepare()
  {
    for (Tile tile : tiles)
    {
      renderer.drawCell(tile);
      this.tick();
    }
  }

  @Override
  public void onPostPaint()
  {

    initLego();
    buildTiles();
    renderer = new CanvasDrawer();

  }

}
