/*
 * Rasterizes a brush stroke along curve samples into a queue of pending pixels, then either scores
 * the queue or writes it to the board. At each sample, render builds a cross-section bent by the
 * sample's curvature and takes per-point alphas from alphasAt. It joins each point to the matching
 * point of the previous cross-section, fills the row spans between them, and sends every pixel
 * through the overridable paintPixel. visited, pending, error and pixelCount persist across calls,
 * so a preview render followed by a normal render commits the previewed pixels without redrawing.
 */
package com.synevio.painterly.stroke;

import com.synevio.painterly.CurveMath;
import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.grid.Grid;
import com.synevio.painterly.utils.ArrayUtils;
import com.synevio.painterly.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StrokeRenderer {

    public RgbColor baseColor;
    public List<CurveMath.SamplePoint> samples;
    public Grid source;
    /**
     * Cross-section width in points, and also the alpha array length requested from alphasAt.
     */
    public int length;
    /**
     * Alphas above this are painted as baseColor; alphas at or below it are blended with the
     * board.
     */
    public int threshold = 200;
    /**
     * Sum of the per-pixel scores; a preview render divides it by pixelCount.
     */
    public int error = 0;
    public int pixelCount = 0;
    /**
     * Shared by every paintPixel call of this stroke, so overlapping cross-sections and fill
     * passes handle each pixel only once.
     */
    public Set<Point2> visited = new HashSet<>();
    public List<PendingPixel> pending = new ArrayList<>();
    public BrushTexture brush;
    public int sizeIndex;
    public int countIndex;
    public String lookupKey;
    /**
     * Optional region. commit marks each written point in it, and some subclasses test contains
     * before painting.
     */
    public PixelRegion listener = null;

    public StrokeRenderer(List<CurveMath.SamplePoint> sample,
                          int strokeSize, RgbColor color, Grid orginGrid) {
        // 1. determine which brush size to use
        samples = sample;
        length = strokeSize;
        baseColor = color;
        source = orginGrid;

        // tables.get in alphasAt returns null for a key that BrushTexture did not build, so this
        // key must match one of the sizes by widths combinations.
        sizeIndex = ArrayUtils.nearestValue(BrushTexture.sizes, length);
        countIndex = ArrayUtils.nearestValue(BrushTexture.widths, samples.size());
        lookupKey = BrushTexture.formatKey(sizeIndex, countIndex);
    }

    public int render(RgbColor[][] board, boolean[][] mask, boolean preview) {
        // With pending pixels left from an earlier preview, a normal render just commits them and
        // returns 0.
        if (preview || pending.isEmpty()) {
            // don't have data, need to build it by itself
        } else {
            commit(board, mask);
            return 0;
        }
        List<Point2> bottomLine = new ArrayList<>();
        for (int i = 0; i < samples.size(); ++i) {
            // 2. get the alpha array for the stroke with curvature
            CurveMath.SamplePoint mid = samples.get(i);
            int[] alphaArray = alphasAt(i * 1.0 / samples.size());

            // 3. drawing them one by one
            List<Point2> topLine;
            List<Point2> pointsOfStroke = new ArrayList<>();
            pointsOfStroke.add(new Point2(mid.x, mid.y));

            int xOffset = 0;
            int yOffset = 0;
            // Steep curvature (|c| > 1) steps along y and uses 1/|c| as the slope ratio.
            boolean changeY = Math.abs(mid.curvature) > 1;
            double ratio = changeY
                    ? Math.abs(1.0 / mid.curvature)
                    : Math.abs(mid.curvature);
            int sign = mid.curvature > 0
                    ? -1
                    : 1;
            // counter accumulates ratio; each time it reaches 0.5 the step is diagonal and 1 is
            // subtracted. For curvature 0.5 and length 6 (sign −1), the three steps give offsets
            // (1, −1), (2, −1) and (3, −2).
            double counter = 0;
            for (int ptr = 0; ptr < length  / 2; ++ptr) {
                counter += ratio;
                if (counter >= 0.5) {
                    counter -= 1;
                    if (changeY) {
                        yOffset += 1;
                        xOffset += sign;
                    } else {
                        xOffset += 1;
                        yOffset += sign;
                    }
                } else {
                    if (changeY) {
                        yOffset += 1;
                    } else {
                        xOffset += 1;
                    }
                }
                // Each step adds one point at each end, giving length + 1 points for an even
                // length and length points for an odd one. The branch swaps the ends so the last
                // point never lies at a smaller x than the sample.
                if (sign > 0 || !changeY) {
                    pointsOfStroke.add(new Point2(mid.x + xOffset, mid.y + yOffset));
                    pointsOfStroke.add(0, new Point2(mid.x - xOffset, mid.y - yOffset));
                } else {
                    pointsOfStroke.add(new Point2(mid.x - xOffset, mid.y - yOffset));
                    pointsOfStroke.add(0, new Point2(mid.x + xOffset, mid.y + yOffset));
                }
            }
            topLine = pointsOfStroke;
            SpanTracker visitedByRow = new SpanTracker();
            Map<Point2, Integer> linePoints = new HashMap<>();
            for (int ptr = 0; ptr < pointsOfStroke.size(); ++ptr) {
                // alphaArray has length entries; an even length has one point more, which takes the
                // alpha of the last entry.
                int alpha = alphaArray[Math.min(ptr, alphaArray.length - 1)];
                Point2 origin = pointsOfStroke.get(ptr);
                paintPixel(origin.x, origin.y, alpha, board);
                // The first sample has no previous cross-section, so only its own points are
                // painted and no span is filled.
                if (!bottomLine.isEmpty()) {
                    // Indexing by ptr works because every cross-section of a stroke has the same
                    // point count.
                    Point2 last = bottomLine.get(ptr);
                    visitedByRow.record(last.x, last.y);
                    visitedByRow.record(origin.x, origin.y);

                    for (Point2 current: CurveMath.rasterLine(last, origin)) {
                        paintPixel(current.x, current.y, alpha, board);
                        linePoints.put(current, alpha);
                        // Only the outermost connecting lines widen the row spans beyond the
                        // cross-section endpoints.
                        if (ptr == 0 || ptr == pointsOfStroke.size() - 1) {
                            visitedByRow.record(current.x, current.y);
                        }
                    }
                }
            }

            // Fills each row from min x up to but excluding max x. A gap pixel takes the alpha of
            // the nearest connecting-line pixel to its left in that row, or 255 if there is none
            // yet.
            for (Integer y: visitedByRow.getKeys()) {
                int alpha = 255;
                for (int x = visitedByRow.getMin(y); x < visitedByRow.getMax(y); ++x) {
                    Point2 key = new Point2(x, y);
                    if (linePoints.containsKey(key)) {
                        alpha = linePoints.get(key);
                    } else {
                        paintPixel(x, y, alpha, board);
                    }
                }
            }
            // this stroke's points become the previous line for the next sample
            bottomLine = topLine;
        }
        if (preview) {
            // Integer mean: an error of 300 over 40 pixels returns 7, and with no pixels it
            // returns 0.
            return pixelCount > 0 ? error / pixelCount : 0;
        }
        commit(board, mask);

        return 0;
    }

    /**
     * Here the parameter source is the board, while this.source is the Grid holding targetColors.
     */
    public void paintPixel(int x, int y, int alpha, RgbColor[][] source) {
        if (!BitmapUtils.isInsideGrid(x, y)) {
            return;
        }
        Point2 pixel = new Point2(x, y);
        if (visited.contains(pixel)) {
            return;
        }
        visited.add(pixel);
        RgbColor paintColor;
        if (alpha > threshold) {
            paintColor = baseColor;
        } else {
            paintColor = RgbColor.blend(source[x][y], baseColor, alpha);
        }
        pending.add(new PendingPixel(pixel, paintColor));

        // oldError - newError is positive when paintColor is closer to the target than the current
        // board color, so error sums the improvement.
        int oldError = RgbColor.averageDifference(this.source.targetColors[x][y], source[x][y]);
        int newError = RgbColor.averageDifference(this.source.targetColors[x][y], paintColor);
        error += oldError - newError;
        pixelCount += 1;
    }

    /**
     * Writes every queued color to the board and flags its cell in act, whatever alpha produced
     * it.
     */
    public void commit(RgbColor[][] source, boolean[][] act) {
        for (PendingPixel pixel: pending) {
            Point2 point = pixel.point;
            RgbColor color = pixel.paint;
            source[point.x][point.y] = color;
            act[point.x][point.y] = true;
            if (listener != null) {
                listener.markPoint(point);
            }
        }
    }

    public int[] alphasAt(double positionRatio) {
        // The index scales positionRatio by countIndex and clamps it: with countIndex 16, ratio
        // 0.5 picks entry 8 and ratio 0.99 picks entry 15.
        int[][] alphaMap = brush.tables.get(lookupKey);
        int index = positionRatio == 0
                ? 0
                : Math.max(0, Math.min((int) (positionRatio * countIndex), countIndex - 1));
        return ArrayUtils.resampleArray(alphaMap[index], length);
    }

    public static class PendingPixel {
        public Point2 point;
        public RgbColor paint;

        public PendingPixel(Point2 p, RgbColor c) {
            point = p;
            paint = c;
        }
    }

    /**
     * Tracks the smallest and largest x recorded in each row y, which bound the fill pass in
     * render.
     */
    public class SpanTracker {
        private HashMap<Integer, Integer> minByRow = new HashMap<>();
        private HashMap<Integer, Integer> maxByRow = new HashMap<>();

        public void record(int x, int y) {
            if (!minByRow.containsKey(y)) {
                minByRow.put(y, x);
                maxByRow.put(y, x);
            } else {
                minByRow.put(y, Math.min(minByRow.get(y), x));
                maxByRow.put(y, Math.max(maxByRow.get(y), x));
            }
        }

        public Set<Integer> getKeys() {
            return minByRow.keySet();
        }

        /**
         * Only rows returned by getKeys are valid; an unrecorded row unboxes null and throws.
         */
        public int getMin(int y) {
            return minByRow.get(y);
        }

        public int getMax(int y) {
            return maxByRow.get(y);
        }
    }
}
