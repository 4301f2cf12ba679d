/*
 * Paints an image in oil style over three region sets: broad, mid and normal. onPostPaint loads
 * oil parameters and builds and prunes the broad regions on the calling thread. It then submits
 * ComputeAreasTask to a new pool to build the mid and normal sets, and computes broad densities
 * while that runs. onPrepare paints contours, then paintAreas paints all broad regions, waits for
 * the background task, and paints the mid and normal regions in turn, removing each painted region
 * from its map. Cancel checks between stages end the work early.
 */
package com.synevio.painterly.mesh;

import android.graphics.Bitmap;
import android.util.Log;

import com.synevio.painterly.CurveMath.SamplePoint;
import com.synevio.painterly.R;
import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.stroke.FineStrokeRenderer;
import com.synevio.painterly.stroke.StrokeRenderer;
import com.synevio.painterly.utils.ArrayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class OilPainter extends StrokePainter
{

  public OilPainter(Bitmap target)
  {
    super(target);
  }


  /*
	 * Levels are halved.
	 */

  @Override
  public int levelFor(int level)
  {
    // Integer division halves each level: 7 becomes 3 and 1 becomes 0.
    return level / 2;
  }

  /**
   * Each map is paired with a priority queue of regions to paint; the mid and normal pairs are
   * written by the background task.
   */
  Map<String, PixelRegion> broadAreas = new HashMap<String, PixelRegion>();

  PriorityQueue<PixelRegion> broadQueue = new PriorityQueue<PixelRegion>();


  Map<String, PixelRegion> midAreas = new HashMap<String, PixelRegion>();

  PriorityQueue<PixelRegion> midQueue = new PriorityQueue<PixelRegion>();


  Map<String, PixelRegion> normalAreas = new HashMap<String, PixelRegion>();

  PriorityQueue<PixelRegion> normalQueue = new PriorityQueue<PixelRegion>();

  /**
   * computeBroadAreas submits one task here and then shuts the pool down.
   */
  public ExecutorService executor2;


  /* Initialize oil-specific parameters */

  public void initOil()
  {
    paintType = PaintStyle.OIL;
    levels = getResourceIntArray(R.array.oil_levels);
    randomThreshold = getResourceInt(R.integer.oil_brush_len);
    strokeWidth = getResourceInt(R.integer.edge_width_oil);
    contourDivisor = getResourceInt(R.integer.contour_simplify_divisor_oil);
    sharpness = getFloatResource(R.dimen.oil_sharpness);
    minContourSize = getResourceInt(R.integer.min_edge_size_oil);
    candidateCount = getResourceInt(R.integer.minimum_candidate_count_oil);
    maxNoImprove = getResourceInt(R.integer.max_no_improve_oil);
    minStep = getResourceInt(R.integer.min_step_oil);
    // A new pool sized to the core count is made on each call; it runs the one area task below.
    executor2 = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
  }

  /* Compute broad areas, then start computing mid and normal areas in the background */
  public void computeBroadAreas()
  {
    int t0 = (int) System.currentTimeMillis();

    // Broad colors come from a block map built with 8; the background mid pass uses 24.
    Map<RgbColor, RgbColor> broad_map = pixelGrid.buildBlockMap(8);

    broadAreas = buildRegions("B", true, false, false, new BroadAreaHandler(this, broad_map));

    pruneStrokes(broadAreas);

    int t1 = (int) System.currentTimeMillis();

    Log.d("COMPUTE_AREAS", "Broad Areas: " + broadAreas.size() + " Time:" + (t1 - t0));

    broadQueue = selectLongStrokes(broadAreas);

    // t1 is passed on as the start time for the mid pass's timing.
    computeFuture = executor2.submit(new ComputeAreasTask(this, t1));
    // shutdown lets the submitted task finish but refuses new ones, so initOil must run again
    // before another submit.
    executor2.shutdown();

  }

  /**
   * Null until computeBroadAreas submits; paintAreas calls get on it, so onPostPaint must run
   * first.
   */
  public Future computeFuture = null;

  public void paintAreas()
  {

    int count = 0;


    while (!broadQueue.isEmpty())
    {
      if (cancelled) return;
      PixelRegion p = broadQueue.remove();
      // Broad regions are refined with 5, mid with 2 and normal with 1, all with the third flag
      // true.
      refineStroke(p, 5, true, false);
      count++;
      // Each painted region leaves its map, so the maps hold only unpainted regions.
      broadAreas.remove(p.key);
    }

    Log.d("AREA", "paint_areas: BROAD " + count);


    /* Wait for computation of midAreas and normalAreas */
    try
    {
      // Blocks until the mid and normal queues are set. On an interrupt or a failure in the task
      // the error is printed and painting goes on with whatever queues the painter holds.
      computeFuture.get();
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    catch (ExecutionException e)
    {
      e.printStackTrace();
    }

    while (!midQueue.isEmpty())
    {
      if (cancelled)
      {
        return;
      }

      PixelRegion p = midQueue.remove();
      refineStroke(p, 2, true, false);
      // count is never reset, so the MID and NORMAL logs show running totals: 10 broad and 4 mid
      // regions log BROAD 10 then MID 14.
      count++;
      midAreas.remove(p.key);
    }

    Log.d("AREA", "paint_areas: MID " + count);

    while (!normalQueue.isEmpty())
    {

      if (cancelled) return;

      PixelRegion p = normalQueue.remove();

      refineStroke(p, 1, true, false);

      count++;

      normalAreas.remove(p.key);
    }

    Log.d("AREA", "paint_areas: NORMAL " + count);

  }

  @Override
  public StrokeRenderer fitStrokeSegments(List<SamplePoint> maximal_pts, int target_color, RgbColor corrupt)
  {
    return new FineStrokeRenderer(maximal_pts, target_color, corrupt, pixelGrid);
  }


  /*
	 * Paint contours and areas, then fine-tune and fill uncovered points.
	 */

  @Override
  public void onPrepare()
  {
    /* Paint contours */

    paintContours(null);

    if (cancelled) return;

    paintAreas();

    if (cancelled) return;

    // Unlike InkPainter, the label is set only when not cancelled.
    setFrameLabel("finetune");

    fineTune();

    fillUncovered();
  }


  @Override
  public void onPostPaint()
  {
    initOil();

    nameGrid = ArrayUtils.newStringGrid();

		/* Compute broad areas */

    computeBroadAreas();

    if (cancelled) return;

    // The background task may still be building mid and normal regions while broad densities are
    // computed.
    computeDensities(broadAreas);

    FineStrokeRenderer.loadTextures();

  }

}
