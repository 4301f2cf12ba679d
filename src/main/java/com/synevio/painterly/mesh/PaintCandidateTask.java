/*
 * Proposes one stroke for AreaPainter's main loop and adds it to the shared queue while holding
 * the queue's lock. The point either comes from samplePoint or lies strokeSize away from a random
 * blocked point. The radius is the last entry of sizes that is at most twice strokeSize. A
 * non-zero radius moves the point and sets the colour through findNeighborPlacement. Otherwise the
 * reference colour is used.
 */
package com.synevio.painterly.mesh;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.utils.ArrayUtils;
import com.synevio.painterly.utils.BitmapUtils;

import java.util.PriorityQueue;

class PaintCandidateTask implements Runnable {

  final AreaPainter painter;
  final double[] dxs;
  final double[] dys;
  final PriorityQueue queue;

  PaintCandidateTask(AreaPainter owner, double[] dxs, double[] dys, PriorityQueue out) {
    this.painter = owner;
    this.dxs = dxs;
    this.dys = dys;
    this.queue = out;
  }

  @Override public void run() {
    int x;
    int y;
    if (ArrayUtils.randomInRange(0, 99) < painter.randomThreshold) {
      Point2 point = painter.samplePoint(new StrokeSizeFilter(this));
      x = point.x;
      y = point.y;
    } else {
      int attempts = 0;
      while (true) {
        attempts++;
        Point2 seed = painter.points[ArrayUtils.randomInRange(0, painter.points.length - 1)];
        int dir = ArrayUtils.randomInRange(0, 7);
        x = (int) (seed.x + painter.strokeSize * dxs[dir]);
        y = (int) (seed.y + painter.strokeSize * dys[dir]);
        if (BitmapUtils.isInsideGrid(x, y)) break;
        // After four tries that land off the grid, the last point is clamped to the grid instead.
        if (attempts > 3) {
          x = Math.max(Math.min(AppConstants.thumbnailSize - 1, x), 0);
          y = Math.max(Math.min(AppConstants.thumbnailSize - 1, y), 0);
          break;
        }
      }
    }
    // Early returns add nothing, so the refill loop in runPaintLoop may need another round.
    if (painter.visitMask[x][y]) return;
    // A pixel that already matches the reference is skipped only when the random draw comes out 0.
    if (painter.pixelGrid.pixels[x][y].equals(painter.colorGrid[x][y])
        && ArrayUtils.randomInRange(0, painter.randomChance) == 0) {
      return;
    }
    int radius = 0;
    // Scans from the end of the list. For example, sizes {2, 4, 8} with strokeSize 3 give radius
    // 4.
    for (int i = painter.sizes.length - 1; i >= 0; i--) {
      if (painter.sizes[i] <= painter.strokeSize * 2) {
        radius = painter.sizes[i];
        break;
      }
    }
    RgbColor color;
    if (radius == 0) {
      color = painter.pixelGrid.pixels[x][y];
    } else {
      AreaPainter.Placement placement = painter.findNeighborPlacement(radius, x, y);
      color = placement.color;
      x = placement.x;
      y = placement.y;
      // The chosen spot already holds a stroke of this colour.
      if (painter.visitMask[x][y] && painter.colorGrid[x][y].equals(color)) return;
    }
    AreaPainter.StrokeCandidate candidate =
        painter.buildCandidate(x, y, painter.strokeSize, color);
    synchronized (queue) {
      queue.add(candidate);
    }
  }
}
