/*
 * Produces one candidate stroke for StrokePainter.refineStroke. It picks an unmarked start in the
 * region and walks the density field backwards, then forwards, to collect a path. It fits a stroke
 * to that path, scores it by a trial render and adds it to the shared queue under the queue's
 * lock; a path under two points counts as a retry instead.
 */
package com.synevio.painterly.mesh;

import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.stroke.StrokeRenderer;
import com.synevio.painterly.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

class StrokeTask implements Runnable {
    final StrokePainter painter;
    final PixelRegion region;
    final int windowLength;
    final int step;
    final boolean autoColor;
    final int minScore;
    final PriorityQueue<StrokePainter.Candidate> queue;

    StrokeTask(StrokePainter painter, PixelRegion region, int windowLength, int step,
                   boolean autoColor, int minScore, PriorityQueue<StrokePainter.Candidate> queue) {
        this.painter = painter;
        this.region = region;
        this.windowLength = windowLength;
        this.step = step;
        this.autoColor = autoColor;
        this.minScore = minScore;
        this.queue = queue;
    }

    @Override
    public void run() {
        int x;
        int y;

        Point2 source;
        source = region.pickUnmarkedPoint(painter.isFastMode());

        List<Point2> points = new ArrayList<>();
        points.add(source);

        x = source.x;
        y = source.y;

        // trace backwards along the direction field first, then forwards
        int gettingBackSteps = windowLength / 2;
        int count;
        double xd = x, yd = y;
        for (count = 0; count < gettingBackSteps; ) {
            double d = painter.densities[x][y];
            count += step;
            yd -= step;
            xd -= step * d;
            x = (int) xd;
            y = (int) yd;
            if (BitmapUtils.isInsideGrid(x, y)) {
                // Inserted at the front, so the list runs from the back end through the source to
                // the forward end.
                points.add(0, new Point2(x, y));
            }
            if (!region.contains(x, y)) {
                break;
            }
        }

        x = source.x;
        y = source.y;
        xd = x;
        yd = y;
        for (; count < windowLength; ) {
            double d = painter.densities[x][y];
            count += step;
            yd += step;
            xd += step * d;
            x = (int) xd;
            y = (int) yd;

            if (BitmapUtils.isInsideGrid(x, y)) {
                points.add(new Point2(x, y));
            }
            if (!region.contains(x, y)) {
                break;
            }
        }

        if (points.size() < 2) {
            painter.countRetry();
            return;
        }

        RgbColor color = null;
        if (!autoColor) {
            color = region.color;
        }

        // A null color lets fitStroke pick the most frequent source color; minScore becomes the
        // stroke width.
        StrokeRenderer stroke = painter.fitStroke(points, minScore,
                points.size(), painter.strokeWidth, color);
        stroke.listener = region;
        // test
        int covered = stroke.render(painter.colorGrid, painter.fixedMask, true);

        StrokePainter.Candidate candidate = painter.new Candidate(stroke, covered);
        synchronized (queue) {
            queue.add(candidate);
        }
    }
}
