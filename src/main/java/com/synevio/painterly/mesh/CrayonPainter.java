/*
 * Paints with wide textured crayon strokes. onPostPaint loads the settings, builds and prunes the
 * stroke regions, queues the long ones, computes densities and loads the textures. onPrepare
 * paints the contours in mid grey, then refines each queued region, then fine-tunes and fills any
 * uncovered areas. Cancellation is checked between phases.
 */
package com.synevio.painterly.mesh;

import android.graphics.Bitmap;
import android.util.Log;

import com.synevio.painterly.CurveMath;
import com.synevio.painterly.R;
import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.grid.BitmapGrid;
import com.synevio.painterly.grid.Grid;
import com.synevio.painterly.stroke.StrokeRenderer;
import com.synevio.painterly.stroke.WideStrokeRenderer;
import com.synevio.painterly.utils.ArrayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class CrayonPainter extends StrokePainter {

  /**
   * Regions built by buildRegions, keyed by name.
   */
  public Map<String, PixelRegion> strokeLayers = new HashMap<String, PixelRegion>();
  /**
   * Without a comparator, this queue orders regions by PixelRegion's natural ordering.
   */
  public PriorityQueue<PixelRegion> pendingQueue = new PriorityQueue<PixelRegion>();

    public CrayonPainter(Bitmap bitmap) {
    super(bitmap);
  }

  public void prepareStrokes() {
    nameGrid = ArrayUtils.newStringGrid();
    strokeLayers = this.buildRegions("A", false, false, false, new NoOpCallback(this));
    pruneStrokes(strokeLayers);
    pendingQueue = selectLongStrokes(strokeLayers);
  }

  /**
   * Most values come from the crayon resources. The tick interval of 8 and grid size of 16 are
   * fixed.
   */
  public void loadSettings() {
    this.paintType = PaintStyle.CRAYON;
    this.tickInterval = 8;
    this.levels = getResourceIntArray(R.array.crayon_levels);
    this.randomThreshold = getResourceInt(R.integer.crayon_outlier_threshold);
    this.strokeWidth = getResourceInt(R.integer.crayon_stroke_width);
    this.contourDivisor = getResourceInt(R.integer.crayon_contour_width_ratio);
    this.sharpness = getFloatResource(R.dimen.crayon_flatness);
    this.minContourSize = getResourceInt(R.integer.crayon_min_contour);
    this.candidateCount = getResourceInt(R.integer.crayon_limit);
    this.maxNoImprove = getResourceInt(R.integer.crayon_err_threshold);
    this.minStep = getResourceInt(R.integer.crayon_shrink_err_threshold);
    this.similarityThreshold = getFloatResource(R.dimen.crayon_err_ratio);
    this.tolerance = getFloatResource(R.dimen.crayon_max_shrink);
    this.maxPasses = getResourceInt(R.integer.crayon_min_side);
    this.maxLength = getResourceInt(R.integer.crayon_opaque_edge_length);
    this.gridSize = 16;
  }

  /**
   * A cancel stops the loop and leaves the remaining regions in the queue.
   */
  public void drainPending() {
    while (!pendingQueue.isEmpty()) {
      if (cancelled) break;
      PixelRegion region = pendingQueue.remove();
      refineStroke(region, 2, true, false);
    }
  }

  @Override public StrokeRenderer fitStrokeSegments(List<CurveMath.SamplePoint> samples, int width,
      RgbColor color) {
    return new WideStrokeRenderer(samples, width, color, pixelGrid);
  }

  /**
   * Integer division halves the level: contour level 5 maps to 2.
   */
  @Override public int levelFor(int contourLevel) {
    return contourLevel / 2;
  }

  @Override public Grid createPixelSource() {
    return new BitmapGrid(outputImage);
  }

  @Override public void onPrepare() {
    paintContours(new RgbColor(128, 128, 128));
    if (cancelled) return;
    drainPending();
    Log.e("PAINTING PHASE", "paint areas finished");
    setFrameLabel("finetune");
    if (cancelled) return;
    fineTune();
    Log.d("UNCOVERED before", "strokes: " + tickCount );
    fillUncovered();
    Log.d("UNCOVERED ", "strokes: " + tickCount );
  }

  /**
   * Textures are loaded last and are skipped if a cancel happens during region building or density
   * computation.
   */
  @Override public void onPostPaint() {
    loadSettings();
    prepareStrokes();
    if (cancelled) return;
    this.computeDensities(null);
    if (cancelled) return;
    WideStrokeRenderer.loadTextures();
  }

}
