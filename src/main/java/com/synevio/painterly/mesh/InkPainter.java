/*
 * Paints an image in ink style. onPostPaint loads ink parameters and builds two region sets, broad
 * ones through a RoundingCallback and fine ones through an IdentityCallback, pruning each and
 * queuing its long strokes. onPrepare then paints contours in a light grey, paints every broad
 * region before any fine one, fine-tunes and fills uncovered points. A cancel between stages ends
 * the work early. Strokes are drawn by a shaded renderer whose textures onPostPaint loads last.
 */
package com.synevio.painterly.mesh;

import android.graphics.Bitmap;
import android.util.Log;

import com.synevio.painterly.CurveMath.SamplePoint;
import com.synevio.painterly.R;
import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.grid.Grid;
import com.synevio.painterly.stroke.ShadedStrokeRenderer;
import com.synevio.painterly.stroke.StrokeRenderer;
import com.synevio.painterly.utils.ArrayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class InkPainter extends StrokePainter
{

  public InkPainter(Bitmap target)
  {
    super(target);
  }


  @Override
  public StrokeRenderer fitStrokeSegments(List<SamplePoint> maximal_pts, int target_color, RgbColor corrupt)
  {
    return new ShadedStrokeRenderer(maximal_pts, target_color, corrupt, pixelGrid);
  }


  @Override
  public Grid createPixelSource()
  {
    // PaintingTask calls this after outputImage holds the scaled input, so the grid reads the
    // scaled image.
    return new Grid(outputImage);
  }


  /* Levels are used unchanged */

  @Override
  public int levelFor(int level)
  {
    return level;
  }

  /* Paint broad areas first and then fine areas */

  public void paintAreas()
  {
    Log.d("PAINT", "In paint_areas ");

    // Both queues are priority queues, so regions leave in PixelRegion's ordering; broad regions
    // are refined with 16, fine ones with 5 and the last flag set.
    while (!broadQueue.isEmpty())
    {
      PixelRegion p = broadQueue.remove();
      Log.d("PAINT", "paint_areas: " + p.pixelCount);
      refineStroke(p, 16, false, false);
      // Cancel is checked only after a region, so the region in progress always finishes.
      if (cancelled) return;
    }


    while (!areaQueue.isEmpty())
    {
      PixelRegion p = areaQueue.remove();
      Log.d("PAINT2", "paint_areas: " + p.pixelCount);
      refineStroke(p, 5, false, true);
      if (cancelled)
      {
        break;
      }
    }

  }


  /* Broad areas */

  public Map<String, PixelRegion> broadAreas = new HashMap<String, PixelRegion>();

  /* Queue of broad areas to paint */

  public PriorityQueue<PixelRegion> broadQueue = new PriorityQueue<PixelRegion>();


  /* Fine areas */

  public Map<String, PixelRegion> areaMap = new HashMap<String, PixelRegion>();

  /* Queue of fine areas to paint */

  public PriorityQueue<PixelRegion> areaQueue = new PriorityQueue<PixelRegion>();

  /* Initialize ink-specific parameters */

  public void initInk()
  {
    paintType = PaintStyle.INK;
    tickInterval = 8;
    levels = getResourceIntArray(R.array.ink_levels);
    randomThreshold = getResourceInt(R.integer.ink_brush_len);
    strokeWidth = getResourceInt(R.integer.edge_width_ink);
    contourDivisor = getResourceInt(R.integer.contour_simplify_divisor_ink);
    sharpness = getFloatResource(R.dimen.ink_sharpness);
    minContourSize = getResourceInt(R.integer.min_edge_size_ink);
    candidateCount = getResourceInt(R.integer.minimum_candidate_count_ink);
    maxNoImprove = getResourceInt(R.integer.max_no_improve_ink);
    minStep = getResourceInt(R.integer.min_step_ink);
    similarityThreshold = getFloatResource(R.dimen.ink_similarity_threshold);
    tolerance = getFloatResource(R.dimen.ink_tolerance);
    minLength = getResourceInt(R.integer.ink_min_length);
    maxLength = getResourceInt(R.integer.ink_max_length);
  }


  /*
	 * Compute broad and fine areas.
	 */

  @Override
  public void onPostPaint()
  {
    /* Initiate the global state */
    initInk();

    // A new name grid is made before either region set is built.
    nameGrid = ArrayUtils.newStringGrid();

    /* Compute broad areas */

    broadAreas = buildRegions("B", false, false, false, new RoundingCallback(this));

    Log.d("BROAD", "prepare: broad areas done. " + broadAreas.size());

    pruneStrokes(broadAreas);

    Log.d("BROAD", "prepare: broad areas merged. " + broadAreas.size());

    // The queue is built from the map as it stands after pruning.
    broadQueue = selectLongStrokes(broadAreas);

    // Densities are computed for the broad regions only.
    computeDensities(broadAreas);

    // A cancel here skips the fine regions and texture loading.
    if (cancelled) return;


    /* Compute areas */

    areaMap = buildRegions("A", true, false, false, new IdentityCallback(this));

    Log.d("AREA", "prepare: areas done. " + areaMap.size());

    pruneStrokes(areaMap);

    Log.d("AREA", "prepare: merge areas done. " + areaMap.size());


    areaQueue = selectLongStrokes(areaMap);

    // Textures load only after both queues exist; an earlier cancel leaves them unloaded.
    ShadedStrokeRenderer.loadTextures();
  }

  /* Search depth used when fitting strokes */
  @Override
  public int searchDepth()
  {
    return 7;
  }

  @Override
  public boolean isFastMode()
  {
    return true;
  }


  /*
	 * Paint contours and areas, then fine-tune and fill uncovered points.
	 */

  @Override
  public void onPrepare()
  {
    // Contours use a fixed grey of 192 per channel, where OilPainter passes null.
    paintContours(new RgbColor(192, 192, 192));
    if (cancelled) return;

    paintAreas();

    // The label is set before the cancel check, so it is recorded even when fine-tuning is
    // skipped.
    setFrameLabel("finetune");

    if (cancelled) return;

    fineTune();

    fillUncovered();
  }

}
