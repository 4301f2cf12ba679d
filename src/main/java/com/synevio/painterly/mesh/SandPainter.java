/*
 * Paints a sand-like texture in which each pixel's red channel acts as a height measured against
 * the grid's maxHeight. onPostPaint loads settings, builds and prunes named regions, and calls
 * computeSlope. computeSlope splits the region keys into those at or above maxHeight and those
 * below, and derives the slope of a linear noise rate. onPrepare then seeds random dots, fills or
 * refines the lower regions, traces contour strokes over the higher ones, and ends with the
 * inherited fine-tune, fill and refine passes. It relies on the key lists and slope that
 * onPostPaint leaves behind.
 */
package com.synevio.painterly.mesh;

import android.graphics.Bitmap;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.CurveMath;
import com.synevio.painterly.R;
import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.grid.Grid;
import com.synevio.painterly.grid.SandGrid;
import com.synevio.painterly.stroke.EdgeStrokeRenderer;
import com.synevio.painterly.stroke.MaskStrokeRenderer;
import com.synevio.painterly.stroke.NoiseStrokeRenderer;
import com.synevio.painterly.stroke.StrokeRenderer;
import com.synevio.painterly.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Random;

public class SandPainter extends StrokePainter {


    /**
     * Regions keyed by the names buildRegions gives them; both key lists below index into this
     * map.
     */
    Map<String,PixelRegion> regions2 = new HashMap<>();
    PriorityQueue<PixelRegion> queue = new PriorityQueue<>();
    /**
     * Keys of regions whose red value reaches maxHeight; fineStrokes gives them contour strokes.
     */
    List<String> doneKeys = new ArrayList<>();
    /**
     * Keys of lower regions; growPending handles them.
     */
    List<String> pendingKeys = new ArrayList<>();
    /**
     * Bounds of the noise rate: lowRate applies at maxHeight, and the rate nears highRate at the
     * lowest pending height.
     */
    double highRate = 0.9;
    double lowRate = 0.1;
    double slope = 0;

    public SandPainter(Bitmap image) {
        super(image);
    }

    @Override
    public Grid createPixelSource() {
        return new SandGrid(outputImage);
    }


    public void computeSlope() {
        int maxHeight = ((SandGrid) pixelGrid).maxHeight;
        // Starts at maxHeight, so the height range is zero when no region lies below it.
        int minHeight = maxHeight;
        for (String key : regions2.keySet()) {
            PixelRegion r = regions2.get(key);
            if (r.color.red >= maxHeight) {
                doneKeys.add(key);
            } else {
                pendingKeys.add(key);
                minHeight = Math.min(minHeight, r.color.red);
            }
        }
        // The 0.1 keeps the divisor positive when no region is pending, which gives a slope of 8.
        // Example: maxHeight 200 and a lowest pending red of 100 give 0.8/100.1, about 0.008, so a
        // red of 100 gets a rate near 0.9.
        slope = (highRate - lowRate) / (maxHeight - minHeight + 0.1);

    }

    public void fineStrokes() {
        for (String key : doneKeys) {
            if (cancelled) {
                break;
            }
            PixelRegion r = regions2.get(key);
            // Regions of at most gridSize pixels (64 after loadResources) are filled pixel by
            // pixel instead of stroked.
            if (r.pixelCount <= gridSize) {
                fillRegion(r);
                tick();

            } else {
                List<List<Point2>> groupedPoints = new ArrayList<>();
                PixelRegion.Contour contour = r.traceContour();

                // Starts below row 0, so a first point on any non-negative row counts as rising.
                int lastLZ = -1;
                List<Point2> zList = new ArrayList<>();
                boolean fromRight = true;
                // Splits the boundary into runs of rising and falling y and skips repeated rows. A
                // falling run is reversed when a rising run follows it, but the final run is kept
                // as collected. Example: rows 0,1,2,2,3,2,1 give [0,1,2,3] and [2,1].
                for (Point2 p : contour.boundary) {
                    if (p.y == lastLZ) {
                        continue;
                    }
                    if (p.y > lastLZ) {
                        if (!fromRight) {
                            Collections.reverse(zList);
                            groupedPoints.add(zList);
                            zList = new ArrayList<>();
                            fromRight = true;
                        }
                    } else {
                        if (fromRight) {
                            groupedPoints.add(zList);
                            zList = new ArrayList<>();
                            fromRight = false;
                        }
                    }
                    zList.add(p);
                    lastLZ = p.y;
                }
                if (!zList.isEmpty()) {
                    groupedPoints.add(zList);
                }
                for (List<Point2> group : groupedPoints) {
                    // Runs under 8 points are dropped; a run of 20 points passes 5 to fitStroke
                    // after the 3.
                    if (group.size() >= 8) {
                        StrokeRenderer stroke = fitStroke(group,
                                3, group.size() / 4, strokeWidth, r.color);
                        stroke.listener = r;
                        stroke.render(colorGrid, fixedMask, false);
                        tick();
                    }
                }
                // After its contour strokes, the region gets one refineStroke pass with the third
                // argument true, unlike in growPending.
                refineStroke(r, 1, true, false);

            }
        }
    }


    public void growPending() {
        for (String key : pendingKeys) {
            if (cancelled) {
                break;
            }
            PixelRegion r = regions2.get(key);
            // Large lower regions are refined with strokes; small ones are filled directly, as in
            // fineStrokes.
            if (r.pixelCount > gridSize) {
                refineStroke(r, 1, false, false);
            } else {
                fillRegion(r);
                tick();
            }
        }
    }

    public void loadResources() {
        paintType = PaintStyle.SAND;
        tickInterval = 8;
        levels = getResourceIntArray(R.array.sand_curr_levels);

        randomThreshold = getResourceInt(R.integer.sand_random_threshold);
        strokeWidth = getResourceInt(R.integer.sand_stroke_width);
        contourDivisor = getResourceInt(R.integer.sand_contour_divisor);
        sharpness = getFloatResource(R.dimen.sand_sharpness);
        minContourSize = getResourceInt(R.integer.sand_min_contour_size);

        candidateCount = getResourceInt(R.integer.sand_candidates);
        maxNoImprove = getResourceInt(R.integer.sand_max_no_improve);
        minStep = getResourceInt(R.integer.sand_min_step);

        similarityThreshold = getFloatResource(R.dimen.sand_similarity_threshold);
        tolerance = getFloatResource(R.dimen.sand_tolerance);
        maxStrokes = getResourceInt(R.integer.sand_max_strokes);
        maxLength = getResourceInt(R.integer.sand_max_length);

        // Fixed pixel-count threshold that separates filled regions from stroked ones in both
        // region passes.
        gridSize = 64;

    }

    // mark some pixels at random
    public void seedRandom() {
        // Each thumbnail pixel is marked with probability lowRate, about one in ten, which sets
        // its color and visit flag but not fixedMask.
        for (int x = 0; x < AppConstants.thumbnailSize; x++) {
            for (int y = 0; y < AppConstants.thumbnailSize; y++) {
                if (new Random().nextDouble() < lowRate) {
                    colorGrid[y][x] = NoiseStrokeRenderer.scaleColor(1.0);
                    visitMask[y][x] = true;
                }
            }
        }
        tick();
    }

    @Override
    public StrokeRenderer fitStrokeSegments(List<CurveMath.SamplePoint> points, int layer, RgbColor c) {
        MaskStrokeRenderer result;
        int h = ((SandGrid) pixelGrid).maxHeight;
        // Regions at or above maxHeight get edge strokes. Lower ones get noise strokes whose
        // density follows the same rate as colorAt, so the noise grows denser as red falls.
        if (c.red >= h) {
            result = new EdgeStrokeRenderer(points, layer, c, pixelGrid);
        } else {
            double pro = lowRate + slope * (h - c.red);
            NoiseStrokeRenderer nResult = new NoiseStrokeRenderer(points, layer, c, pixelGrid);
            nResult.density = pro;
            result = nResult;
        }
        result.mask = this;
        return result;
    }

    @Override
    public RgbColor colorAt(int h, int v) {
        int maxHeight = ((SandGrid) pixelGrid).maxHeight;
        int colorAbove = pixelGrid.pixels[h][v].red;
        if (colorAbove >= maxHeight) {
            return MaskStrokeRenderer.eraseColor;
        }
        // Example with maxHeight 200 and slope 0.008: a red of 150 gives 0.1 + 0.4 = 0.5, so about
        // half of these pixels get the dot color and the rest get the erase color.
        double rate = lowRate + slope * (maxHeight - colorAbove);
        if (new Random().nextDouble() < rate) {
            return NoiseStrokeRenderer.scaleColor(1.0);
        } else {
            return MaskStrokeRenderer.eraseColor;
        }
    }
    /**
     * Spans are inclusive. Every covered pixel becomes fixed, and its visit flag records whether
     * colorAt chose the dot color or the erase color.
     */
    public void fillRegion(PixelRegion r){
        for (int v : r.rows.keySet()) {
            for (PixelRegion.Span f : r.rows.get(v)) {
                for (int h = f.start; h <= f.end; h++) {
                    RgbColor color = colorAt(h, v);
                    colorGrid[h][v] = color;
                    fixedMask[h][v] = true;
                    if (!color.equals(MaskStrokeRenderer.eraseColor)) {
                        visitMask[h][v] = true;
                    } else {
                        visitMask[h][v] = false;
                    }
                }
            }
        }
    }

    @Override
    public boolean shouldFineTune() {
        return false;
    }

    @Override
    public void onPrepare() {

        // Phases run in this order. Cancellation stops the region loops, and the two checks skip
        // the remaining stages.
        seedRandom();
        setFrameLabel("sand_phase");

        if (cancelled) {
            return;
        }

        growPending();

        setFrameLabel("finger_phase");
        fineStrokes();

        setFrameLabel("finetune");
        if (cancelled) {
            return;
        }

        // Runs fineTune directly, whatever shouldFineTune returns.
        fineTune();
        fillUncovered();
        refineRegions();

    }

    @Override
    public void onPostPaint() {
        // Settings load first so that gridSize and the other values are in place before regions
        // are built and split.
        loadResources();

        // A fresh name grid replaces any earlier one before the regions are rebuilt.
        nameGrid = ArrayUtils.newStringGrid();
        regions2 = buildRegions("A", false, false, false, new PassthroughVisitor(this));

        pruneStrokes(regions2);

        queue = selectLongStrokes(regions2);

        computeDensities(regions2);

        // Runs last, so the region keys and slope come from the pruned regions.
        computeSlope();

    }
}
