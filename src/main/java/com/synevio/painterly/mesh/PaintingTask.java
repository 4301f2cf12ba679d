/*
 * Runs one painting job end to end. It converts the input to ARGB_8888 if needed, scales it and
 * builds and prepares the pixel grid. It then detects edges, contours, and face and eye
 * rectangles, and lets the painter subclass build its regions. Last, it announces that preparation
 * is done, resets the grid, paints, marks the painter finished and computes its error. A cancel
 * seen at any check ends the run before the later stages.
 */
package com.synevio.painterly.mesh;

import android.graphics.Bitmap;
import android.util.Log;

import com.synevio.painterly.core.Rect2;
import com.synevio.painterly.utils.BitmapUtils;
import com.synevio.painterly.utils.ImageProcessing;
import com.synevio.painterly.utils.NotificationHelper;

import java.util.HashSet;

class PaintingTask implements Runnable
{

  final BasePainter task;

  PaintingTask(BasePainter task)
  {
    this.task = task;
  }


  @Override
  public void run()
  {
    if (task.cancelled) return;

    // Every stage time below is measured from t1, so each log shows the total so far.
    long t1 = System.currentTimeMillis();

    Log.i("IMAGE FORMAT", "FORMAT:" + task.inputImage.getConfig());
    if (task.inputImage.getConfig() != Bitmap.Config.ARGB_8888)
    {
      // Scaling and face detection below both read this converted bitmap.
      task.inputImage = task.inputImage.copy(Bitmap.Config.ARGB_8888, true);
    }

    /* Scale the input image */
    task.outputImage = BitmapUtils.scaleToGrid(task.inputImage);

    /* Create the grid */
    task.pixelGrid = task.createPixelSource();

    /* Compute palette of main colors */

    task.pixelGrid.prepare();

    long t2 = System.currentTimeMillis();

    Log.i("PAINTING", "AFTER PALETTE " + (t2 - t1));

    if (task.cancelled) return;

    /* Extract edges */

    task.resultBitmap = ImageProcessing.detectEdges(task.outputImage);

    long t3 = System.currentTimeMillis();

    Log.i("PAINTING", "AFTER EDGES:" + (t3 - t1));

    // A new set is made for each run before findContours receives it.
    task.blockedPoints = new HashSet<>();

    task.boundaries = ImageProcessing.findContours(task.resultBitmap, task.blockedPoints);


    long t4 = System.currentTimeMillis();

    Log.i("PAINTING", "AFTER CONTOUR: " + (t4 - t1));

    if (task.cancelled) return;

    // Faces are found on the full-size input, while edges and contours use the scaled output.
    ImageProcessing.FaceRegions regions = ImageProcessing.detectFaces(task.inputImage);

    task.borders = regions.faceRects;
    task.excludedRects = regions.eyeRects;

    long t5 = System.currentTimeMillis();

    Log.i("PAINTING", "AFTER FEATURES:" + (t5 - t1));


    for (Rect2 p : task.excludedRects)
    {
      Log.d("KEYAREAS", "eyes" + p.toString());
    }

    if (task.cancelled) return;

    // The subclass builds its regions from the pixelGrid prepared above.
    task.onPostPaint();

    long t6 = System.currentTimeMillis();

    Log.i("PAINTING", "AFTER PREPARE: " + (t6 - t1));

    // A stopped painter announces nothing more: its screen may be gone and another one listening.
    if (task.cancelled) return;

    NotificationHelper.notifyPrepareDone();

    task.resetGrid();

    Log.i("PAINT", "BEFORE PAINT()");
    task.onPrepare();
    Log.i("PAINT", "AFTER PAINT()");

    // Reached even when onPrepare stopped early on a cancel.
    task.markFinished();

    task.computeError();
  }
}
