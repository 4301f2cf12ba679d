/*
 * Paints the image as brush strokes. refineStroke fills one PixelRegion by sending batches of
 * StrokeTask jobs to the executor; each job traces and trial-renders a candidate into a shared
 * priority queue, and the highest-scoring candidate is committed to colorGrid and fixedMask.
 * paintContours strokes along boundary paths, while fillUncovered and refineRegions copy source
 * pixels directly. The executor is shut down in markFinished, so no refinement can be submitted
 * after it.
 */
package com.synevio.painterly.mesh;

import android.graphics.Bitmap;
import android.util.Log;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.Rect2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.CurveMath.SamplePoint;
import com.synevio.painterly.CurveMath.Simplifier;
import com.synevio.painterly.CurveMath.StrokePath;
import com.synevio.painterly.stroke.StrokeRenderer;
import com.synevio.painterly.utils.ArrayUtils;
import com.synevio.painterly.utils.BitmapUtils;
import com.synevio.painterly.utils.ImageProcessing.ContourPath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class StrokePainter extends BasePainter {

    public StrokePainter(Bitmap image) {
        super(image);
    }
public double sharpness = 1;

public int maxNoImprove;
public int minStep;
public double similarityThreshold;
public double tolerance;
public int minLength;
public int maxLength;
public int maxStrokes;
public int maxPasses;

public StrokeRenderer fitStroke(List<SamplePoint> samples, int minDistance, RgbColor backup) {
    return fitStrokeSegments(samples, minDistance, backup);
}

/**
 * Builds the style's renderer for a stroke along the samples; styles override it.
 */
public StrokeRenderer fitStrokeSegments(List<SamplePoint> samples, int width, RgbColor color) {
    return new StrokeRenderer(samples, width, color, pixelGrid);
}

/**
 * Simplifies the path for drawing, but when backup is null it picks the color from all original
 * points, skipping off-grid ones. The minDistance argument becomes the renderer's width.
 */
public StrokeRenderer fitStroke(List<Point2> selectedSample, int minDistance, int maxPoints, double maxDistance, RgbColor backup) {
    Simplifier simplifier = new Simplifier(selectedSample, maxDistance, maxPoints);
    List<Point2> simplified = simplifier.simplify();

    // pick the most frequent source color along the path
    if (backup == null) {
        ArrayUtils.FrequencyCounter<RgbColor> frequencyCounter = new ArrayUtils.FrequencyCounter<>();
        for (Point2 p : selectedSample) {
            int x = p.x;
            int y = p.y;
            if (!BitmapUtils.isInsideGrid(x, y)) {
                continue;
            }
            frequencyCounter.increment(pixelGrid.colors[x][y]);
        }
        backup = frequencyCounter.mostFrequent();
    }
    StrokePath path = new StrokePath(simplified, sharpness);
    List<SamplePoint> samples = path.getSamples();
    return fitStroke(samples, minDistance, backup);
}

public double strokeWidth = 5f;
public RgbColor colorAt(int sx, int sy) {
    return pixelGrid.colors[sx][sy];
}

public void refineStroke(PixelRegion region, int minDistance, boolean autoColor, boolean fast) {
    int maxSteps;
    if (fast) {
        maxSteps = 3;
    } else {
        maxSteps = 5;
    }
    // The pen starts at the region's mean pixels per row, snapped down to the nearest entry of
    // levels, which must be ascending and non-empty. With levels {2,4,8}, pen 5 gives index 1 (4),
    // pen 1 gives index 0 (2) and pen 9 gives index 2 (8).
    int pen = levelFor(region.pixelCount / (region.maxY - region.minY + 1));
    int penIndex = Collections.binarySearch(ArrayUtils.toIntegerList(levels), pen);

    if (penIndex < 0) {
        penIndex = Math.max(0, -penIndex - 2);
        penIndex = Math.min(penIndex, levels.length - 1);
    }
    pen = levels[penIndex];

    int distance = region.maxY - region.minY + 1;
    int windowLength = jitterSize(distance);
    int searchStepCount;
    // searchStepCount caps how many strokes this region can receive; larger regions get more, and
    // crayon style doubles it.
    if (region.pixelCount >= 256) {
        searchStepCount = 16;
    } else if (region.pixelCount >= 128) {
        searchStepCount = 8;
    } else {
        searchStepCount = 4;
    }

    if (paintType == PaintStyle.CRAYON) {
        searchStepCount = 2 * searchStepCount;
    }

    // Half the height is clamped to 1..maxSteps, e.g. height 9 gives 3 in fast mode and 4
    // otherwise.
    int searchStep = Math.max(1, Math.min(maxSteps, distance / 2));
    PriorityQueue<Candidate> pqueue = new PriorityQueue<>(candidateCount, new CandidateComparator());

    at_empty:
    {
        int passes = 0;
        int passWithoutImprovementCount = 0;
        while (passes < searchStepCount) {
            resetRetries();

            // Batches of candidateCount tasks run until the queue holds that many candidates or
            // that many tasks have failed; tasks add to pqueue under its lock and count failures
            // in retries. A task that throws is printed and lost.
            while (pqueue.size() < candidateCount && retries < candidateCount) {
                List<Future<?>> tasks = new ArrayList<>();
                for (int i = 0; i < candidateCount; i++) {
                    tasks.add(executor.submit(new StrokeTask(this, region,
                            windowLength, searchStep, autoColor, pen, pqueue)));
                }
                for (Future<?> future : tasks) {
                    try {
                        future.get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (pqueue.isEmpty()) {
                Log.d("FILL", "Fail to find any candidates after retries ");
                break at_empty;
            }
            // The head has the highest score under CandidateComparator; the rest are discarded,
            // and the next pass scores fresh ones.
            Candidate winner = pqueue.remove();
            pqueue.clear();

            Log.d("FILL", "FIND ONE CANDIDATE");

            // A winner scoring at least minDistance is rendered for real and counts as a pass; the
            // region stops early once its density exceeds coverageLimit.
            if (winner.score >= minDistance) {
                winner.stroke.render(colorGrid, fixedMask, false);
                tick();
                passes++;
                if (region.density() > coverageLimit)
                    break;
                continue;
            }

            // Otherwise the next pass tries the next smaller pen. The failure count is never reset
            // by successes, so maxSearchDepth failures in total end the region.
            if (penIndex > 0) {
                penIndex--;
                pen = levels[penIndex];
            }

            passWithoutImprovementCount++;
            if (passWithoutImprovementCount < maxSearchDepth) {
                continue;
            }
            Log.d("NO IMPROVE", "no improve: " + passes);
            break at_empty;
        }
    }
}

public void paintContours(RgbColor defaultColor) {
    Log.d("PAINT", "paint_contours: ");
    for (ContourPath path : boundaries) {
        if (path.points.size() < minContourSize) {
            continue;
        }
        // E.g. a 40-point contour is simplified to at most 5 points; the stroke's width is
        // searchDepth(), and strokeWidth is the simplifier's distance.
        int maxPoints = Math.max(path.points.size() / contourDivisor, 2);
        int distance = searchDepth();
        fitStroke(path.points, distance, maxPoints, strokeWidth, defaultColor).render(colorGrid, fixedMask, false);
        tick();
    }
}

public PriorityQueue<PixelRegion> selectLongStrokes(Map<String, PixelRegion> regions) {
    PriorityQueue<PixelRegion> large = new PriorityQueue<>();
    for (PixelRegion region : regions.values()) {
        if (region.pixelCount >= gridSize) {
            large.add(region);
        }
    }
    return large;
}

public void pruneStrokes(Map<String, PixelRegion> regions) {
    List<String> mergedKeys = new ArrayList<>();
    // Keys are collected and removed afterwards because the keySet is being iterated;
    // tryMergeWithParent therefore sees the map unchanged during the loop.
    for (String key : regions.keySet()) {
        PixelRegion region = regions.get(key);
        if (region.tryMergeWithParent(pixelGrid.colors, regions, nameGrid, mergeMaxRegionSize,
                mergeMaxDepth, mergeSimilarity, mergeMaxStddev)) {
            mergedKeys.add(key);
        }
    }
    for (String key : mergedKeys) {
        regions.remove(key);
    }
}




public class Candidate {
    public StrokeRenderer stroke;
    public int score;

    public Candidate(StrokeRenderer stroke, int score) {
        this.stroke = stroke;
        this.score = score;
    }

}

public class CandidateComparator implements Comparator<Candidate> {
    @Override
    public int compare(Candidate c1, Candidate c2) {
        // Reversed so the queue head is the highest score.
        return -(c1.score - c2.score);
    }

}

public int levelFor(int threshold) {
    return threshold;
}

/**
 * Counts failed StrokeTask attempts in the current pass; tasks increment it from pool threads.
 */
public int retries = 0;
// number of batch candidates generated each turn
public int candidateCount = 8;
// allowed passes without improvement before giving up on a region
public int maxSearchDepth = 2;
public int strokeStep = 1;
public double coverageLimit = 0.95;
public int mergeMaxRegionSize = 64;
public int mergeMaxDepth = 16;
public double mergeSimilarity = 0.8;
public double mergeMaxStddev = 0.1;
public ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

@Override
public void markFinished() {
    super.markFinished();
    // The run is over, so the pool's threads can end.
    executor.shutdown();
}

/**
 * Heights up to randomThreshold are kept; larger ones become a random value from half the height
 * to just under the full height, e.g. 40 gives 20 to 39.
 */
public int jitterSize(int distance) {
    int actualDistance;
    if (distance <= randomThreshold) {
        actualDistance = distance;
    } else {
        actualDistance = (int) (distance / 2. * (1 + new Random().nextDouble()));
    }
    return actualDistance;
}

public int[] levels;
public int minContourSize = 16;
public int contourDivisor = 8;
public int randomThreshold = 32;

public boolean shouldFineTune() {
    return true;
}

/**
 * using smaller region to finetune painting
 */
public void fineTune() {
    Log.d("FINETUNE", "fine_tune: " + regions.size());

    // Each region of at least 4 pixels gets a fast pass with its own color and minDistance 0, so a
    // winner scoring 0 or more is committed.
    for (PixelRegion region : regions) {
        if (region.pixelCount < 4) {
            continue;
        }
        refineStroke(region, 0, false, true);
    }
    // shouldFineTune returns true here, so refineRegions runs.
    if (!shouldFineTune()) {
        return;
    }

    refineRegions();
}
public int searchDepth() {
    return 3;
}

public void countRetry() {
    retries++;
}


/**
 * since there maybe some small uncovered parts, so we just choose to cover them
 */
public void fillUncovered() {
    List<Point2> uncovered = new ArrayList<>();
    for (int x = 0; x < AppConstants.thumbnailSize; x++)
        for (int y = 0; y < AppConstants.thumbnailSize; y++) {
            // Only pixels in the inclusive 32..224 square that are not set in fixedMask are copied
            // from the source, and fixedMask is left unchanged. Pixels go in shuffled order, with
            // one tick per 64 plus a final one.
            if (!fixedMask[x][y] && x >= 32 && x <= 224 && y >= 32 && y <= 224) {
                uncovered.add(new Point2(x, y));
            }
        }
    Log.i("UNCOVERED", "UNCOVERED:" + uncovered.size());
    Collections.shuffle(uncovered);
    for (int i = 0; i < uncovered.size(); i++) {
        Point2 p = uncovered.get(i);
        colorGrid[p.x][p.y] = colorAt(p.x, p.y);
        if ((i + 1) % 64 == 0) {
            tick();
        }
    }
    tick();
}

public void resetRetries() {
    retries = 0;
}

public boolean isFastMode() {
    return false;
}

public void refineRegions() {
    for (Rect2 bounds : excludedRects) {
        // sample pixels
        List<StrokeRenderer.PendingPixel> pending = new ArrayList<>();

        // maxX and maxY are exclusive here; only pixels that differ from the source are queued.
        for (int x = bounds.minX; x < bounds.maxX; x++)
            for (int y = bounds.minY; y < bounds.maxY; y++) {
                RgbColor paint = colorAt(x, y);
                if (!paint.equals(colorGrid[x][y])) {
                    pending.add(new StrokeRenderer.PendingPixel(new Point2(x, y), paint));
                }
            }

        // shuffle pixels
        Collections.shuffle(pending);

        // paint pixels
        for (int i = 0, end = (int) (pending.size() * 0.65); i < end; i++) {
            // 65% of the shuffled pixels are copied and fixed, e.g. 200 pending gives 130; ticks
            // fall at i = 0, 32, 64 and so on, plus one per rectangle.
            StrokeRenderer.PendingPixel pendingPixel = pending.get(i);
            colorGrid[pendingPixel.point.x][pendingPixel.point.y] = pendingPixel.paint;
            fixedMask[pendingPixel.point.x][pendingPixel.point.y] = true;
            if (i % 32 == 0) {
                tick();
            }
        }

        tick();
    }
}
}
