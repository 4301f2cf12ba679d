/*
 * Runs on a worker thread to build OilPainter's mid regions, which use a block color map built
 * with 24, and its normal regions, which keep their colors. Each set is pruned and turned into a
 * stroke queue stored back on the painter, whose paintAreas waits on this task's future.
 */
package com.synevio.painterly.mesh;

import android.util.Log;

import com.synevio.painterly.core.RgbColor;

import java.util.Map;

class ComputeAreasTask implements Runnable
{

  final OilPainter task;
  final int prev;

  ComputeAreasTask(OilPainter task, int prev)
  {
    this.task = task;
    this.prev = prev;
  }


  @Override
  public void run()
  {

    Map<RgbColor, RgbColor> normal_map = task.pixelGrid.buildBlockMap(24);

    task.midAreas = task.buildRegions("M", true, false, false, new MidAreaHandler(this, normal_map));

    task.pruneStrokes(task.midAreas);

    task.midQueue = task.selectLongStrokes(task.midAreas);

    // prev is when the broad pass ended, so this logs the mid pass alone.
    int t1 = (int) System.currentTimeMillis();

    Log.d("COMPUTE_AREAS", "MID Areas: " + task.midAreas.size() + " Time:" + (t1 - prev));


    /* Compute normal areas */

    task.normalAreas = task.buildRegions("N", false, false, false, new NormalAreaHandler(this));

    task.pruneStrokes(task.normalAreas);

    int t2 = (int) System.currentTimeMillis();

    Log.d("COMPUTE_AREAS", "Normal Areas: " + task.normalAreas.size() + " Time:" + (t2 - t1));

    task.drawOverlay();

    task.normalQueue = task.selectLongStrokes(task.normalAreas);

  }

}
