/*
 * Paints the reference image as round dots and keeps the working colour grid in step with a drawn
 * bitmap. onPostPaint reads the settings, creates the thread pool, the renderer and the tile
 * lookup, and builds the quad tree. onPrepare then calls paintQuadTree (visitLeaf is this class's
 * per-leaf hook), runs the main stroke loop, and ends with small strokes in the excluded
 * rectangles. Candidate dots are scored by buildCandidate on pool threads, which add them to a
 * shared best-first queue. The calling thread waits for every task of a round before it commits
 * anything. Within this class, commitCandidate is the only writer of colorGrid, fixedMask and the
 * renderer.
 */
package com.synevio.painterly.mesh;

import android.graphics.Bitmap;
import android.util.Log;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.CurveMath;
import com.synevio.painterly.R;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.QuadTree;
import com.synevio.painterly.core.Rect2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.core.Span;
import com.synevio.painterly.core.TileSweeper;
import com.synevio.painterly.utils.ArrayUtils;
import com.synevio.painterly.utils.BitmapUtils;
import com.synevio.painterly.utils.CanvasDrawer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AreaPainter extends BasePainter {

  /**
   * Per-level grids of tile-count lists, keyed by the entries of sizes. It is created in
   * setUpPainter and filled by build() in onPostPaint.
   */
  private TileSweeper lookup = null;
  /**
   * The four axis offsets and the four diagonal offsets. Arrays.asList is backed by this array, so
   * the shuffle in findNeighborPlacement reorders the field itself.
   */
  private Point2[] directions =
      { new Point2(0, 1), new Point2(1, 0), new Point2(-1, 0), new Point2(0, -1),
          new Point2(1, 1), new Point2(1, -1), new Point2(-1, 1), new Point2(-1, -1) };
  private ExecutorService executor;
  /**
   * Percent chance that PaintCandidateTask samples a point through samplePoint rather than next to
   * a blocked point. It is compared against randomInRange(0, 99) and drops by one per pass, down
   * to 0.
   */
  int randomThreshold = 100;
  /**
   * Number of passes in a row without improvement that triggers adjustSize. Each adjustSize also
   * scales this value by shrinkFactor.
   */
  private int shrinkLimit;
  /**
   * Number of negative best candidates in a row that runPaintLoop tolerates before it shrinks the
   * stroke.
   */
  private int stallLimit;
  /**
   * Fraction of the best candidate's score that a queued candidate needs in order to survive a
   * commit.
   */
  private double decayFactor;
  private int passCount;
  private int rowCount;
  /**
   * Smallest queue size runPaintLoop needs before it picks a stroke, and also the number of tasks
   * it submits per refill round.
   */
  private int batchSize;
  /**
   * Dot radius that runPaintLoop passes to buildCandidate. adjustSize shrinks it.
   */
  int strokeSize;
  private double shrinkFactor;
  /**
   * Passes in a row in which averageError did not fall.
   */
  private int stallCount;
  private double sizeScale;
  /**
   * Upper bound of the random draw that decides whether an already matching pixel is skipped.
   */
  int randomChance;
  int[] sizes;
  private CanvasDrawer renderer = null;

  public AreaPainter(Bitmap reference) {
    super(reference);
  }

  /**
   * Hill-climbs from (x, y) towards cells whose first tile entry is the same tile with a strictly
   * higher count, for at most maxDist / 2 steps (maxDist 8 gives 4). visited spans all steps, so
   * no cell is examined twice. An empty list returns the reference colour at (x, y) with score 0.
   */
  public Placement findNeighborPlacement(int maxDist, int x, int y) {
    List<TileSweeper.TileCount>[][] grid = lookup.gridsByLevel.get(maxDist);
    List<TileSweeper.TileCount> tiles = grid[x][y];
    int bestCount;
    if (tiles.isEmpty()) {
      return new Placement(pixelGrid.pixels[x][y], x, y, 0);
    } else {
      TileSweeper.TileCount bestTile = tiles.get(0);
      bestCount = bestTile.count;
      List<Point2> dirs = Arrays.asList(directions);
      Collections.shuffle(dirs);
      int steps = maxDist / 2;
      Set<Point2> visited = new HashSet<Point2>();
      boolean found = false;
      int currentX = x;
      int currentY = y;
      int bestX = x;
      int bestY = y;
      // step towards neighbours with the same dominant tile and a higher count
      for (int n = 0; n < steps; n++) {
        boolean updated = false;
        for (Point2 dir : dirs) {
          int nx = dir.x + currentX;
          int ny = dir.y + currentY;
          Point2 key = new Point2(nx, ny);
          if (BitmapUtils.isInsideGrid(nx, ny) && !visited.contains(key)) {
            visited.add(key);
            List<TileSweeper.TileCount> candidates = grid[nx][ny];
            if (!candidates.isEmpty()) {
              TileSweeper.TileCount current = candidates.get(0);
              if (current.tile.equals(bestTile.tile) && current.count > bestCount) {
                bestCount = current.count;
                bestX = nx;
                bestY = ny;
                updated = true;
              }
            }
          }
        }
        // No neighbour improved, so the current cell is a local maximum.
        if (!updated) break;
        // The climb reached a cell that already holds a stroke of this tile's colour, so the
        // placement falls back to the starting cell and keeps the best count.
        if (visitMask[bestX][bestY] && colorGrid[bestX][bestY].equals(bestTile.tile)) {
          found = true;
          break;
        }
        currentX = bestX;
        currentY = bestY;
      }
      if (found) return new Placement(bestTile.tile, x, y, bestCount);
      return new Placement(bestTile.tile, bestX, bestY, bestCount);
    }
  }

  /**
   * Scores a dot of the given colour at (cx, cy). Each row's left and right edges come from the
   * outline points, clamped to the grid. The score is the summed drop in per-pixel difference from
   * the reference, divided by the pixel count. For example, 10 pixels with oldErr 300 and newErr
   * 100 score 20.0. A positive score means the dot brings the canvas closer to the reference.
   * Every row from top to bottom needs at least one outline point.
   */
  public StrokeCandidate buildCandidate(int cx, int cy, int size, RgbColor color) {
    int top = Math.max(cy - size, 0);
    int bottom = Math.min(cy + size, AppConstants.thumbnailSize - 1);
    int total = 0;
    List<Span> spans = new ArrayList<Span>();
    Map<Integer, Integer> leftEdges = new HashMap<Integer, Integer>();
    Map<Integer, Integer> rightEdges = new HashMap<Integer, Integer>();
    Set<Point2> circle = new HashSet<Point2>();

    for (Point2 p : CurveMath.circlePoints(size)) {
      circle.add(new Point2(cx + p.x, cy + p.y));
    }

    for (Point2 p : circle) {
      if (leftEdges.containsKey(p.y)) {
        int existing = leftEdges.get(p.y);
        leftEdges.put(p.y, Math.max(0, Math.min(p.x, existing)));
      } else {
        leftEdges.put(p.y, Math.max(0, p.x));
      }

      if (rightEdges.containsKey(p.y)) {
        int existing = rightEdges.get(p.y);
        rightEdges.put(p.y, Math.min(AppConstants.thumbnailSize - 1, Math.max(p.x, existing)));
      } else {
        rightEdges.put(p.y, Math.min(AppConstants.thumbnailSize - 1, p.x));
      }
    }

    int oldErr = 0;
    int newErr = 0;
    // Grids are indexed [x][y]. oldErr measures the current canvas and newErr measures the canvas
    // as if this dot were painted.
    for (int y = top; y <= bottom; y++) {
      int left = leftEdges.get(y);
      int right = rightEdges.get(y);
      spans.add(new Span(y, left, right));
      total += right - left + 1;
      for (int x = left; x <= right; x++) {
        RgbColor ref = pixelGrid.pixels[x][y];
        int e1 = RgbColor.averageDifference(colorGrid[x][y], ref);
        oldErr += e1;
        int e2 = RgbColor.averageDifference(color, ref);
        newErr += e2;
      }
    }

    double err = 0.0;
    // The score stays 0.0 when no pixels are covered.
    if (total > 0) {
      err = (double) (oldErr - newErr) / (double) total;
    }
    return new StrokeCandidate(err, cx, cy, size, color, spans);
  }

  /**
   * Writes the colour into every span pixel, marks each one fixed, and draws the circle. Callers
   * commit only after every task of the round has finished, so no task is scoring against a grid
   * that is being written.
   */
  public void commitCandidate(StrokeCandidate c) {
    for (Span s : c.spans) {
      int y = s.row;
      for (int x = s.minX; x <= s.maxX; x++) {
        colorGrid[x][y] = c.color;
        fixedMask[x][y] = true;
      }
    }

    renderer.drawCircle(c.x, c.y, c.size, c.color);
  }

  /**
   * Cell side = cellSize * 2^(depthLimit - depth). The dot diameter scales with the square root of
   * the leaf's share of its dominant colour. For example, cellSize 4, depthLimit 3, depth 1 and
   * maxCount 64 give a side of 16, r 8, density 0.25 and a diameter of (int) (0.5 * 0.707 * 16) =
   * 5.
   */
  @Override public void visitLeaf(QuadTree node, int x, int y) {
    RgbColor color = node.mostFrequent;
    int fan = node.maxCount;
    int size = cellSize * (1 << (depthLimit - node.depth));
    int r = size / 2;
    double density = fan / (double) (size * size);
    int diameter = (int) (Math.sqrt(density) * 0.707 * size);
    int limit = getResourceInt(R.integer.trials_in_grid_dot);
    PriorityQueue<StrokeCandidate> candidates =
        new PriorityQueue<StrokeCandidate>(limit, new ErrorComparator());
    List<Future<?>> futures = new ArrayList<Future<?>>();

    for (int i = 0; i < limit; i++) {
      // The argument order x, r, y matches CandidateTask's (x, offset, y) parameters.
      CandidateTask task = new CandidateTask(this, x, r, y, diameter, color, candidates);
      futures.add(executor.submit(task));
    }

    // Exceptions are only printed, so the queue holds the candidates from the tasks that
    // completed.
    for (Future<?> f : futures) {
      try {
        f.get();
      } catch (InterruptedException e) {
        e.printStackTrace();
      } catch (ExecutionException e) {
        e.printStackTrace();
      }
    }

    // Pops candidates best first and stops at the first negative score. Later candidates are kept
    // while they score at least ratio times the first. A first score of exactly 0 leaves topError
    // at 0, so each later zero-score candidate also takes the first branch and is kept.
    List<StrokeCandidate> selected = new ArrayList<StrokeCandidate>();
    double ratio = getFloatResource(R.dimen.coffee_keep_ratio);
    double topError = 0.0;
    while (!candidates.isEmpty()) {
      StrokeCandidate c = candidates.remove();
      double err = c.error;
      if (err < 0) {
        break;
      }
      if (topError == 0.0) {
        selected.add(c);
        topError = err;
        continue;
      }
      if (err >= topError * ratio) {
        selected.add(c);
      } else {
        break;
      }
    }

    if (!selected.isEmpty()) {
      for (StrokeCandidate c : selected) {
        commitCandidate(c);
        tick();
      }
    }
  }

  /**
   * For each rectangle, runs 26 rounds of 11 random samples: rounds 0 to 15 use size 2 and rounds
   * 16 to 25 use size 1. That is at most 176 + 110 strokes per rectangle. Each stroke uses the
   * reference colour and is committed whatever its score.
   */
  public void refineStrokes(List<Rect2> regions) {
    for (Rect2 r : regions) {
      int size = 2;
      for (int i = 0; i <= 25; i++) {
        if (i > 15) {
          size = 1;
        }
        for (int j = 0; j <= 10; j++) {
          int x = ArrayUtils.randomInRange(r.minX, r.maxX);
          int y = ArrayUtils.randomInRange(r.minY, r.maxY);
          if (BitmapUtils.isInsideGrid(x, y)) {
            StrokeCandidate c =
                buildCandidate(x, y, size, pixelGrid.pixels[x][y]);
            commitCandidate(c);
            tick();
          }
        }
      }
    }
  }

  @Override public Bitmap renderFrame() {
    Log.d("FETCH", "FETCH FRAME FROM RENDERER");
    return renderer.getBitmap();
  }

  /**
   * Each phase can be cancelled. Cancellation is checked after the quad-tree phase and after the
   * main loop, and refinement works only on the excluded rectangles.
   */
  @Override public void onPrepare() {
    paintQuadTree();
    if (cancelled) return;
    runPaintLoop();
    List<Rect2> opaqueRegions = new ArrayList<Rect2>();
    if (excludedRects.length > 0) {
      opaqueRegions.addAll(Arrays.asList(excludedRects));
    }
    if (cancelled) return;
    setFrameLabel("finetune");
    refineStrokes(opaqueRegions);
  }

  @Override public void markFinished() {
    super.markFinished();
    // The run is over, so the pool's threads can end.
    executor.shutdown();
  }

  /**
   * setUpPainter must come first, because it creates the lookup, the pool and the renderer. Both
   * timings are measured from the same start, so the second one includes the quad-tree time.
   */
  @Override public void onPostPaint() {
    setUpPainter();
    long start = System.currentTimeMillis();
    buildQuadTree();
    Log.d("TIME", "TIMEFOR QUAD:" + (System.currentTimeMillis() - start));
    lookup.build();
    Log.d("TIME", "TIMEFOR DOMIN:" + (System.currentTimeMillis() - start));
  }

  /**
   * Radius 3 goes to 2 and 2 goes to 1. Any other radius is scaled by sizeScale, truncated and
   * floored at 0: 10 with 0.7 gives 7, and 1 gives 0. The stall counter is reset and the next
   * stall limit shrinks.
   */
  public void adjustSize() {
    if (strokeSize == 3) {
      strokeSize = 2;
    } else if (strokeSize == 2) {
      strokeSize = 1;
    } else {
      strokeSize = Math.max((int) (strokeSize * sizeScale), 0);
    }
    stallCount = 0;
    shrinkLimit = (int) (shrinkLimit * shrinkFactor);
  }

  public void setUpPainter() {
    paintType = PaintStyle.DOT;
    sizes = getResourceIntArray(R.array.coffee_levels);
    lookup = new TileSweeper(pixelGrid, sizes);
    int availableProcessors = Runtime.getRuntime().availableProcessors();
    // One worker per available processor. markFinished shuts the pool down.
    executor = Executors.newFixedThreadPool(availableProcessors);
    strokeSize = getResourceInt(R.integer.coffee_stroke_width);
    sizeScale = getFloatResource(R.dimen.coffee_max_shrink);
    passCount = getResourceInt(R.integer.coffee_cells);
    rowCount = getResourceInt(R.integer.coffee_cell);
    batchSize = getResourceInt(R.integer.coffee_candidates);
    randomChance = getResourceInt(R.integer.coffee_outlier_id);
    stallLimit = getResourceInt(R.integer.coffee_min_outlier);
    decayFactor = getFloatResource(R.dimen.coffee_err_threshold);
    shrinkLimit = getResourceInt(R.integer.coffee_batch_size);
    shrinkFactor = getFloatResource(R.dimen.coffee_err_ratio);
    stallCount = 0;
    renderer = new CanvasDrawer();
  }

  /**
   * Runs passCount passes of rowCount stroke slots each. Each slot refills the queue to batchSize
   * with pool tasks, then commits the best candidate or, if it scores negative, counts a stall.
   * After every pass the painter recomputes averageError and shrinks the stroke once stallCount
   * reaches shrinkLimit.
   */
  public void runPaintLoop() {
    int capacity = batchSize * 2;
    PriorityQueue<StrokeCandidate> candidates = new PriorityQueue<StrokeCandidate>(capacity, new ErrorComparator());
    // Step directions for PaintCandidateTask: the four axis directions, and the diagonals at about
    // 0.7 per axis so they are roughly unit length.
    double[] dxs = {1, 0, -1, 0, .7, .7, -.7, -.7};
    double[] dys = {0, 1, 0, -1, .7, -.7, .7, -.7};
    // A snapshot of blockedPoints that PaintCandidateTask reads as seeds.
    points = new Point2[blockedPoints.size()];
    blockedPoints.toArray(points);
    int seedSteps = 0;
    for (int i = 0; i < this.passCount; i++) {
      if (cancelled) return;
      for (int j = 0; j < rowCount; j++) {
        // Tasks may return without adding anything, so this may take several rounds of batchSize
        // submissions.
        while (candidates.size() < batchSize) {
          List<Future<?>>  futures = new ArrayList<Future<?>>();
          for(int k = 0; k<batchSize; k++){
            PaintCandidateTask candidateTask = new PaintCandidateTask(this, dxs, dys, candidates);
            futures.add(executor.submit(candidateTask));

          }
          for (Future<?> f : futures) {
            try {
              f.get();
            } catch (InterruptedException e) {
              e.printStackTrace();
            } catch (ExecutionException e) {
              e.printStackTrace();
            }
          }
        }
        Log.d("DEBUG", "paint_main: " +candidates.isEmpty() );
        StrokeCandidate bestCandidate = candidates.remove();
          // Even the best candidate makes the canvas worse. The queue is dropped, and the slot is
          // used up without a stroke.
          if(bestCandidate.error<0){
          candidates.clear();
          seedSteps++;
          // continue moves on to the next slot, so the size only shrinks after stallLimit negative
          // results in a row.
          if(seedSteps < stallLimit) continue;
          adjustSize();
          seedSteps = 0;
        } else {
            visitMask[bestCandidate.x][bestCandidate.y] = true;
            commitCandidate(bestCandidate);
            tick();
            // keep only the candidates that are close enough to the best one
            List<StrokeCandidate> reserved = new ArrayList<StrokeCandidate>();
            while (!candidates.isEmpty()) {
              StrokeCandidate candidate = candidates.remove();
              // The queue pops best first, so the first candidate below the cut ends the scan.
              // With a best score of 10 and decayFactor 0.8, only scores of 8 or more are kept.
              // Their scores were computed before this commit.
              if (candidate.error < bestCandidate.error * decayFactor) {
                break;
              }
              reserved.add(candidate);
            }

            candidates.clear();
            for (StrokeCandidate candidate : reserved) {
              candidates.add(candidate);
            }
            seedSteps = 0;
        }
      }
      this.randomThreshold = Math.max(0, this.randomThreshold - 1);
      double prevError = this.averageError;
      this.computeError();
      if (this.averageError >= prevError) {
        this.stallCount++;
        // Equality is checked, so the size shrinks only at the moment the count reaches the limit,
        // and adjustSize resets the count.
        if (this.stallCount == this.shrinkLimit) {
          adjustSize();
        }
      } else {
        this.stallCount = 0;
      }
    }

  }


  /**
   * A colour and position chosen by findNeighborPlacement. score is the dominant tile's count
   * there.
   */
  public class Placement {

    public int score;
    public int y;
    public int x;
    public RgbColor color;

    public Placement(RgbColor color, int x, int y, int gain) {
      this.color = color;
      this.x = x;
      this.y = y;
      this.score = gain;
    }
  }

  /**
   * error holds the per-pixel improvement from buildCandidate (higher is better), and spans holds
   * the pixel rows that the dot covers.
   */
  public class StrokeCandidate {

    public int size;
    public int x;
    public int y;
    public double error;
    public List<Span> spans;
    public RgbColor color;

    public StrokeCandidate(double error, int cx, int cy, int size, RgbColor color,
        List<Span> spans) {
      this.error = error;
      this.x = cx;
      this.y = cy;
      this.size = size;
      this.color = color;
      this.spans = spans;
    }
  }

  /**
   * Orders candidates by descending error, so a PriorityQueue's head is the highest-scoring
   * candidate.
   */
  public class ErrorComparator implements Comparator<StrokeCandidate> {

    @Override public int compare(StrokeCandidate c1, StrokeCandidate c2) {
      double diff = c1.error - c2.error;
      if (diff == 0) {
        return 0;
      } else if (diff <= 0) {
        return 1;
      }
      return -1;
    }
  }
}
