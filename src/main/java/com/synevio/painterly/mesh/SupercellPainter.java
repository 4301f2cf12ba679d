/*
 * Turns the image into rectangular paint strokes, one per pixel cluster. onPostPaint loads
 * settings, places one seed cell per tile at its lowest-gradient pixel (using smaller tiles where
 * a tile's center lies inside an excluded rectangle), refines the cells with a k-means style loop
 * over color and distance, and creates the canvas. onPrepare then fits a turned rectangle to each
 * cell, keeps the candidate that overlaps the most of the cell's pixels, draws it and marks its
 * pixels in visitMask. It then flood-fills the unmarked pixels into holes and paints the larger
 * holes with square strokes. renderFrame and drawCell use the canvas, so onPostPaint must run
 * first.
 */
package com.synevio.painterly.mesh;

import android.graphics.Bitmap;
import android.util.Log;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.CurveMath;
import com.synevio.painterly.R;
import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.Rect2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.utils.ArrayUtils;
import com.synevio.painterly.utils.ArrayUtils.FrequencyCounter;
import com.synevio.painterly.utils.BitmapUtils;
import com.synevio.painterly.utils.CanvasDrawer;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SupercellPainter extends BasePainter {

    /**
     * Per-pixel gradient magnitude, filled by computeSupercells and read when choosing each tile's
     * seed pixel.
     */
    float[][] gradients = ArrayUtils.newFloatGrid();

    /**
     * Side of the seed tiles in pixels. loadConfig replaces the default with a resource value. It
     * also caps the stroke shift walk at tileSize / 2 steps and sets the hole size threshold.
     */
    int tileSize = 8;

    /**
     * Clusters built by computeSupercells. Clustering deletes empty ones, and onPrepare shuffles
     * the list before drawing.
     */
    List<Cell> cells = new ArrayList<>();

    Map<RgbColor, RgbColor> colorMap = new HashMap<>();

    /**
     * Average center move in pixels per clustering pass below which computeSupercells stops.
     * loadConfig replaces this value.
     */
    double convergenceThreshold = 1.5;

    /**
     * When true, buildStroke slides each stroke one pixel at a time toward more overlap with its
     * cell's pixels.
     */
    boolean refineShift = true;

    /**
     * Stays null until onPostPaint, so drawCell and renderFrame need that call to have run first.
     */
    CanvasDrawer canvas = null;

        /**
         * A pixel cluster plus the stroke fitted to it. The computed sets start empty and
         * onPrepare replaces them.
         */
        public class Cell {

        /** cell center pixel */
        public int centerX, centerY;
        /**
         * Tile side at seeding. It bounds the window of pixels the cell competes for, scales the
         * spatial part of the distance, and half of it caps rectangle lengthening in onPrepare.
         */
        public int radius;
        /**
         * After clustering this holds the most frequent source color among the cell's pixels, not
         * an arithmetic mean.
         */
        public RgbColor meanColor;

        /* computed attributes */
        public int coverage;
        /**
         * Pixels assigned to this cell by the latest clustering pass, or a hole's pixels for hole
         * cells.
         */
        public Set<Point2> cellPixels;
        /**
         * Shifted stroke interior, clipped to the grid. When it is empty, drawCell draws nothing.
         */
        public Set<Point2> fillPixels;
        /**
         * Rasterized stroke outline after the same shift and clipping as the fill.
         */
        public Set<Point2> regionPixels;
        /**
         * The four stroke corners in order around the rectangle, shifted but not clipped; drawCell
         * passes them to drawQuad.
         */
        public List<Point2> strokeOffsets;

        public Cell(int x, int y, int r, RgbColor color) {
            centerX = x;
            centerY = y;
            radius = r;
            meanColor = color;
            coverage = 0;
            cellPixels = new HashSet<>();
            fillPixels = new HashSet<>();
            regionPixels = new HashSet<>();
            strokeOffsets = new ArrayList<>();
        }
    }

    /**
     * One cell's bid for a pixel during clustering; the pixel joins the cell whose bid has the
     * smallest distance.
     */
    public class Candidate {

        public Cell cell;
        public double distance;

        public Candidate(Cell cell, double distance) {
            this.cell = cell;
            this.distance = distance;
        }
    }

    /**
     * Result of buildStroke: coverage counts fill pixels that also belong to the cell, region
     * holds the outline, fill holds the interior including the outline, and corners holds the four
     * vertices.
     */
    public class Stroke {

        public int coverage;
        public Set<Point2> region = new HashSet<>();
        public Set<Point2> fill = new HashSet<>();
        public List<Point2> corners = new ArrayList<>();
    }

    /**
     * Square block of pixels, with its origin at its lowest x and y, in which one seed cell is
     * placed.
     */
    public class Tile {

        int originX, originY, size;

        public Tile(int originX, int originY, int size) {
            this.originX = originX;
            this.originY = originY;
            this.size = size;
        }
    }


    public int computeBlockSize(int minX, int maxX, int minY, int maxY) {

        /*  block size for a tile whose center lies inside an excluded area,
        *   smaller for smaller areas; -1 when the center is outside all of them
        */
        int blockSize = -1;

        // Integer midpoint of the bounding box; only this point is tested, not the whole box.
        int[] center = {(minX + maxX) / 2, (minY + maxY) / 2};

        for (Rect2 rect : excludedRects) {
            // The center must lie strictly inside, so a center on a rectangle edge does not match,
            // and the first matching rectangle decides the result.
            if(center[0] > rect.minX &&
                    center[0] < rect.maxX &&
                    center[1] > rect.minY &&
                    center[1] < rect.maxY) {

                // Example with tileSize 8: a 40 by 24 rectangle gives a shortest side of 24, a
                // quarter of that is 6, so the block size is 6. A 6 by 5 rectangle gives 5 / 4 =
                // 1, which is raised to 2.
                int size = Math.min(rect.maxX - rect.minX, rect.maxY - rect.minY);
                size = Math.max(size/4, 2);
                blockSize = Math.min(tileSize, size);
                break;
            }
        }
        return blockSize;
    }


    /**
     * Counts the elements present in both sets by working on a copy of set1, so neither argument
     * changes.
     */
    public int countSharedPixels(Set<Point2>set1, Set<Point2> set2) {

        Set<Point2> intersection = new HashSet<>(set1);
        intersection.retainAll(set2);

        return intersection.size();
    }


    /**
     * Builds a width by height rectangle centered on the cell and turned by orientation, fills it
     * row by row, and optionally slides it to overlap more of cell.cellPixels. The returned
     * coverage is that overlap count.
     */
    public Stroke buildStroke(Cell cell, int width, int height, double orientation) {

        Stroke stroke = new Stroke();

        int centerX = cell.centerX;
        int centerY = cell.centerY;

        // orientation acts as a slope t: cosPhi = t / sqrt(t*t + 1), and sinPhi is taken as
        // non-negative. For t = 0, cosPhi is 0 and sinPhi is 1, so width runs along x and height
        // along y. With width 6 and height 4 around (10, 10), the corners are (13, 8), (13, 12),
        // (7, 12) and (7, 8).
        double cosPhi = orientation / Math.sqrt(orientation * orientation + 1);
        double sinPhi = Math.sqrt(1 - cosPhi * cosPhi);

        double shiftX1 = 0.5 * width * sinPhi;
        double shiftY1 = 0.5 * width * cosPhi;

        double shiftX2 = 0.5 * height * cosPhi;
        double shiftY2 = 0.5 * height * sinPhi;

        // Consecutive corners, with the last joined back to the first, form the four edges
        // rasterized below.
        Point2[] corners = {
                new Point2((int) Math.round(centerX + shiftX1 + shiftX2),  (int) Math.round(centerY + shiftY1 - shiftY2)),
                new Point2((int) Math.round(centerX + shiftX1 - shiftX2),  (int) Math.round(centerY + shiftY1 + shiftY2)),
                new Point2((int) Math.round(centerX - shiftX1 - shiftX2),  (int) Math.round(centerY - shiftY1 + shiftY2)),
                new Point2((int) Math.round(centerX - shiftX1 + shiftX2),  (int) Math.round(centerY - shiftY1 - shiftY2))
        };

        Map<Integer, List<Point2>> edgeMap = new HashMap<>();

        // rasterize the four edges, grouping their pixels by row
        for (int i = 0; i < 4; i++) {

            Point2 point1 = corners[i];
            Point2 point2 = corners[(i + 1) % 4];

            List<Point2> line = CurveMath.rasterLine(point1, point2);
            for (Point2 point : line) {

                if (!edgeMap.containsKey(point.y)) {
                    edgeMap.put(point.y, new ArrayList<>());
                }
                edgeMap.get(point.y).add(point);
                stroke.region.add(point);
            }
        }

        // fill each row between its leftmost and rightmost edge pixel
        for (int row : edgeMap.keySet()) {

            // Start and end begin past the opposite limits so the first edge pixel of a row
            // replaces both.
            int start = Integer.MAX_VALUE;
            int end = Integer.MIN_VALUE;

            for (Point2 point : edgeMap.get(row)) {
                if(point.x < start) {
                    start = point.x;
                }

                if(point.x > end) {
                    end = point.x;
                }
            }

            // Using only the extreme x values of each row works because the rectangle is convex,
            // so every row is one unbroken span that includes the edge pixels themselves.
            for (int x = start; x <= end; x++) {
                stroke.fill.add(new Point2(x, row));
            }
        }

        Log.d("PIXELS", "pixels before shift: " + stroke.fill.size());

        int offsetX = 0;
        int offsetY = 0;
        // Overlap at zero offset. A shift is kept only if it beats this value.
        int coverage = countSharedPixels(stroke.fill, cell.cellPixels);

        // maximize overlap w/ cells
        if (refineShift) {
            Point2[] directions = {
                    new Point2(0, 1),
                    new Point2(0, -1),
                    new Point2(1, 0),
                    new Point2(-1, 0)
            };

            // Limits the walk to tileSize / 2 one-pixel steps, which is 4 for the default of 8.
            int maxIterations = tileSize / 2;

            // Offsets already scored, relative to the unshifted position, so the walk never scores
            // a position twice, including the start.
            Set<Point2> visited = new HashSet<>();
            visited.add(new Point2(0, 0));

            for (int i = 0; i < maxIterations; i++) {

                // Best among this step's unvisited neighbors. Starting at 0 means a neighbor with
                // no overlap is never picked.
                int bestCoverage = 0;
                int bestOffsetX = 0;
                int bestOffsetY = 0;

                for (Point2 direction : directions) {
                    int shiftX = direction.x + offsetX;
                    int shiftY = direction.y + offsetY;

                    Point2 offset = new Point2(shiftX, shiftY);

                    if (!visited.contains(offset)) {
                        visited.add(offset);

                        Set<Point2> fill = new HashSet<>();
                        for (Point2 point : stroke.fill) {
                            fill.add(new Point2(point.x + offset.x, point.y + offset.y));
                        }

                        int newCoverage = countSharedPixels(fill, cell.cellPixels);

                        if (newCoverage > bestCoverage) {
                            bestCoverage = newCoverage;
                            // Only the direction is stored; it is added to the running offset if
                            // the step is accepted.
                            bestOffsetX = direction.x;
                            bestOffsetY = direction.y;
                        }
                    }
                }

                // Greedy climb: the walk ends at the first step where no neighbor beats the
                // current overlap. For example, an overlap of 12 at the start, 15 after moving
                // right, and then no neighbor above 15 stops after one move.
                if (bestCoverage > coverage) {
                    offsetX += bestOffsetX;
                    offsetY += bestOffsetY;
                    coverage = bestCoverage;
                } else {
                    break;
                }
            }
        }

        Set<Point2> newFill = new HashSet<>();

        for (Point2 point : stroke.fill) {
            // Shifted pixels outside the grid are dropped, so fill can be smaller than the shape.
            // Coverage was counted before this clipping.
            if (BitmapUtils.isInsideGrid(point.x + offsetX, point.y + offsetY)) {
                newFill.add(new Point2(point.x + offsetX, point.y + offsetY));
            }
        }
        stroke.fill = newFill;

        // shift base region after
        Set<Point2> newRegion = new HashSet<>();

        for (Point2 point : stroke.region) {
            if (BitmapUtils.isInsideGrid(point.x + offsetX, point.y + offsetY)) {
                newRegion.add(new Point2(point.x + offsetX, point.y + offsetY));
            }
        }

        stroke.region = newRegion;

        // Corner points are moved in place and are not clipped to the grid.
        for (Point2 point : corners) {
            point.x += offsetX;
            point.y += offsetY;
            stroke.corners.add(point);
        }

        stroke.coverage = coverage;

        return stroke;
    }

    /**
     * Collects into region every 4-connected pixel reachable from the start whose visitMask entry
     * is false, regardless of color, and marks each one visited.
     */
    public void floodFillHole(int startX, int startY, PixelRegion region) {

        // stack1 and stack2 are parallel lists, each entry being a queued point and the direction
        // used to reach it. Removing from the front makes the search breadth-first.
        List<Point2> stack1 = new ArrayList<>();
        stack1.add(new Point2(startX, startY));
        List<Point2> stack2 = new ArrayList<>();
        stack2.add(new Point2(0, 0));
        // Marking a pixel when it is queued, rather than when it is taken out, keeps any pixel
        // from being queued twice.
        visitMask[startX][startY] = true;

        Point2[] directions = {new Point2(0, 1), new Point2(0, -1), new Point2(1, 0), new Point2(-1, 0)};

        while (!stack1.isEmpty()) {

            Point2 point = stack1.remove(0);
            Point2 previousDirection = stack2.remove(0);

            region.addPoint(point);

            for (Point2 direction : directions) {

                // do not step back the way we came
                if (direction.x == -previousDirection.x &&
                        direction.y == -previousDirection.y) {
                    continue;
                }

                if (!BitmapUtils.isInsideGrid(direction.x + point.x, direction.y + point.y)) {
                    continue;
                }

                // A marked neighbor was painted by a stroke, queued earlier, or belongs to an
                // earlier hole, so holes never share pixels.
                if (!visitMask[point.x + direction.x][point.y + direction.y]) {
                    stack1.add(new Point2(point.x + direction.x, point.y + direction.y));
                    stack2.add(direction);
                    visitMask[point.x + direction.x][point.y + direction.y] = true;
                }
            }
        }
    }


    /**
     * Paints the stroke as a quad through its four corners in the cell's color. Cells with an
     * empty fill are skipped, for example when no candidate overlapped any of their pixels.
     */
    public void drawCell(Cell cell) {

        if (cell.fillPixels.isEmpty()) {
            return;
        }

        canvas.drawQuad(cell.strokeOffsets, cell.meanColor);
    }

    @Override
    public Bitmap renderFrame() {
        // Returns the canvas image as painted so far.
        return canvas.getBitmap();
    }

    /**
     * Draws one best-fitting stroke per cell, then paints the holes left uncovered. cancelled is
     * checked between the phases and before each hole.
     */
    @Override
    public void onPrepare() {

        // Overlapping strokes are drawn in random order rather than in tile order.
        Collections.shuffle(cells);
        Log.d("CELLS", "cells count: " + cells.size());

        for (Cell cell : cells) {

            int coverage = cell.cellPixels.size();

            // An empty cell gets no stroke and leaves its pixels unmarked for the hole pass.
            if (coverage == 0) {
                continue;
            }

            // Possible square
            int squareSide = (int) Math.round(Math.sqrt(coverage));
            int blockSize = squareSide * squareSide;
            int longSide = squareSide;
            List<Point2> candidates = new ArrayList<>();
            candidates.add(new Point2(squareSide, squareSide));

            // Example with 30 pixels: squareSide is round(5.48) = 5, and 25 < 30. Since 6 * 5 = 30
            // is closer, blockSize becomes 30, longSide becomes 6, and a 6 by 5 candidate is
            // added.
            if (blockSize < coverage) {
                int secondMin = squareSide + 1;
                if (Math.abs(squareSide * secondMin - coverage) < Math.abs(blockSize - coverage)) {
                    blockSize = squareSide * secondMin;
                    longSide = secondMin;
                    candidates.add(new Point2(secondMin, squareSide));
                }
            }

            // Possible rectangles
            int maxExtend = cell.radius / 2;

            // Continuing the example with radius 8, maxExtend is 4. k = 1 adds 7 by 4 (35 > 30, so
            // no 7 by 5), k = 2 adds 8 by 3 (32 > 30), and k = 3 reaches side 2 and stops. The
            // candidates are 5x5, 6x5, 7x4 and 8x3.
            for (int k = 1; k < maxExtend; k++) {

                int extendedSide = squareSide - k;

                if (extendedSide <= 2) {
                    break;
                }

                int extendedBlockSize = (longSide + k) * (extendedSide + 1);
                candidates.add(new Point2(longSide + k, extendedSide));

                if (extendedBlockSize <= blockSize) {
                    candidates.add(new Point2(longSide + k, 1 + extendedSide));
                }
            }


            // Find best stroke
            double orientation = densities[cell.centerX][cell.centerY];
            // If no candidate overlaps any cell pixel, this empty stroke is kept and drawCell
            // skips the cell.
            Stroke bestStroke = new Stroke();
            int bestCoverage = 0;

            for (Point2 candidate : candidates) {

                Stroke currentStroke = buildStroke(cell, candidate.x, candidate.y, orientation);

                Log.d("TILE", "COVERAGE: " + currentStroke.coverage);
                // Strict comparison keeps the first candidate among those with equal coverage.
                if (currentStroke.coverage > bestCoverage) {
                    bestStroke = currentStroke;
                    bestCoverage = currentStroke.coverage;
                }
            }

            // Draw cell
            cell.fillPixels = bestStroke.fill;
            cell.regionPixels = bestStroke.region;
            cell.coverage = bestCoverage;
            cell.strokeOffsets = bestStroke.corners;

            Log.d("SUPERCELL", "PIXElS" + cell.fillPixels.size());

            drawCell(cell);
            tick();

            // After this marking, only pixels no stroke covered remain false for the flood fill
            // below.
            for (Point2 point : cell.fillPixels) {
                visitMask[point.x][point.y] = true;
            }
        }

        if (cancelled) {
            return;
        }

        // Each still-unmarked pixel starts a new region. floodFillHole marks the whole region, so
        // its other pixels are skipped later in the scan.
        List<PixelRegion> floodRegions = new ArrayList<>();
        for (int x = 0; x < AppConstants.thumbnailSize; x++) {
            for (int y = 0; y < AppConstants.thumbnailSize; y++) {

                if (!visitMask[x][y]) {

                    PixelRegion region = new PixelRegion(new RgbColor(0,0, 0), "");
                    floodFillHole(x, y, region);
                    floodRegions.add(region);
                }
            }
        }

        if (cancelled) {
            return;
        }

        int holes = 0;

        // For each hole choose appropriate brush and paint
        for (PixelRegion region : floodRegions) {

            if (cancelled) {
                break;
            }

            // With tileSize 8, a hole inside an excluded rectangle needs 16 pixels, while
            // elsewhere 4 are enough.
            int threshold = tileSize * tileSize / 4;
            // Only the sign is used here: a negative value means the center of the hole's bounding
            // box is outside every excluded rectangle.
            int diameter = computeBlockSize(region.minX, region.maxX, region.minY, region.maxY);

            // outside excluded areas even small holes get painted
            if (diameter < 0) {
                threshold = 4;
            }

            if (region.pixelCount < threshold) {
                continue;
            }

            Point2 center = region.center();
            // The hole becomes a temporary cell. Its pixels are the hole's spans, inclusive at
            // both ends, and its color becomes the most frequent source color among them.
            Cell cell = new Cell(center.x, center.y, tileSize, pixelGrid.colors[center.x][center.y]);
            FrequencyCounter<RgbColor> frequencyCounter = new FrequencyCounter<>();

            for (int row : region.rows.keySet()) {
                for (PixelRegion.Span span : region.rows.get(row)) {
                    for (int spanX = span.start; spanX <= span.end; spanX++) {
                        cell.cellPixels.add(new Point2(spanX, row));
                        frequencyCounter.increment(pixelGrid.colors[spanX][row]);
                    }
                }
            }

            cell.meanColor = frequencyCounter.mostFrequent();
            // The square side comes from the pixel count; for example, 20 pixels give round(4.47)
            // = 4. Orientation 0 keeps the square aligned with the axes.
            diameter = (int) Math.round(Math.sqrt(region.pixelCount));
            Stroke stroke = buildStroke(cell, diameter, diameter, 0);
            cell.fillPixels = stroke.fill;
            cell.regionPixels = stroke.region;
            cell.coverage = stroke.coverage;
            cell.strokeOffsets = stroke.corners;

            drawCell(cell);

            tick();

            holes++;
        }

        Log.d("HOLES", "paint: holes" + holes);
    }


    /**
     * Seeds cells on a tile grid at the flattest pixel of each tile, then repeats assignment and
     * recentering. It stops when centers settle, when they stop improving, or after 17 passes.
     */
    public void computeSupercells() {

        // gradient magnitude of every pixel
        for (int x = 0; x < AppConstants.thumbnailSize; x++) {
            for (int y = 0; y < AppConstants.thumbnailSize; y++) {

                // The gradient is the color difference between the two neighbors along x plus that
                // between the two along y. At the border, the pixel itself stands in for a missing
                // neighbor.
                RgbColor upColor = (x > 0) ?    pixelGrid.colors[x - 1][y] : pixelGrid.colors[x][y];
                RgbColor downColor = (x < AppConstants.thumbnailSize - 1) ? pixelGrid.colors[x + 1][y] : pixelGrid.colors[x][y];
                RgbColor leftColor = (y > 0) ? pixelGrid.colors[x][y - 1] : pixelGrid.colors[x][y];
                RgbColor rightColor = (y < AppConstants.thumbnailSize - 1) ? pixelGrid.colors[x][y + 1] : pixelGrid.colors[x][y];
                gradients[x][y] = RgbColor.averageDifference(upColor, downColor) + RgbColor.averageDifference(leftColor, rightColor);
            }
        }

        // Integer division means pixels beyond the last whole tile get no seed; for example, 100
        // pixels with tile side 8 give 12 tiles covering 96 pixels.
        int tileCount = AppConstants.thumbnailSize / tileSize;

        for (int bigX = 0; bigX < tileCount; bigX++) {
            for (int bigY = 0; bigY < tileCount; bigY++) {

                int blockX = bigX * tileSize;
                int blockY = bigY * tileSize;
                List<Tile> tiles = new ArrayList<>();

                int blockSize = computeBlockSize(blockX, blockX + tileSize, blockY, blockY + tileSize);
                Log.d("TILE", "compute_supercells: "+ blockSize);
                if (blockSize < 0) {
                    tiles.add(new Tile(blockX, blockY, tileSize));
                } else {

                    // Splits the block into tiles of blockSize. With tileSize 8, a block size of 2
                    // gives a 4 by 4 grid of 2-pixel tiles, while 6 gives 8 / 6 = 1 tile of side
                    // 6.
                    int tileGrid = tileSize / blockSize;

                    for (int tileX = 0; tileX < tileGrid; tileX++) {
                        for (int tileY = 0; tileY < tileGrid; tileY++) {
                            tiles.add(new Tile(blockX + blockSize * tileX, blockY + blockSize * tileY, blockSize));
                        }
                    }
                }

                for (Tile tile1 : tiles) {

                    double smallestGradient = 65025.0;
                    int minX = 0, minY = 0;

                    // find point of smallest grad within lil rect
                    for (int i = tile1.originX; i < tile1.originX + tile1.size; i++) {

                        for (int j = tile1.originY; j < tile1.originY + tile1.size; j++) {

                            // Scanning x then y, the first pixel with the lowest gradient becomes
                            // the seed, and its source color is the cell's starting color.
                            if (gradients[i][j] < smallestGradient) {

                                smallestGradient = gradients[i][j];
                                minX = i;
                                minY = j;
                            }
                        }
                    }

                    // The seed radius is the tile side, so the finer tiles in excluded areas get
                    // smaller search windows.
                    Cell cell = new Cell(minX, minY, tile1.size, pixelGrid.colors[minX][minY]);
                    cells.add(cell);
                }
            }
        }


        /* Refine initial cells using k-means */

        double error = 256.0;
        List<Point2> holePixels = new ArrayList<>();

        int k = 0;
        String outMsg;

        while (true) {

            // Rebuilt on every pass: one list per pixel of the cells bidding for it.
            List<Candidate>[][] candidateGrid = (ArrayList<Candidate>[][]) Array.newInstance(ArrayList.class, AppConstants.thumbnailSize, AppConstants.thumbnailSize);

            for (int x = 0; x < AppConstants.thumbnailSize; x++) {
                for (int y = 0; y < AppConstants.thumbnailSize; y++) {
                    candidateGrid[x][y] = new ArrayList<>();
                }
            }

            // Each cell offers itself as a candidate to the pixels around its center
            for (Cell cell : cells) {

                int radius = cell.radius;
                // The window covers centerX - radius - 1 through centerX + radius, and likewise
                // for y, clamped to the image; the end bounds are exclusive.
                int startX = Math.max(0, cell.centerX - radius - 1);
                int endX = Math.min(cell.centerX + radius + 1, AppConstants.thumbnailSize);
                int startY = Math.max(0, cell.centerY - radius - 1);
                int endY = Math.min(cell.centerY + radius + 1, AppConstants.thumbnailSize);

                // image pixels surrounding the center within a supercell
                for (int x = startX; x < endX; x++) {
                    for (int y = startY; y < endY; y++) {

                        RgbColor refColor = pixelGrid.colors[cell.centerX][cell.centerY];
                        RgbColor testColor = pixelGrid.colors[x][y];
                        double colorDistance = RgbColor.averageDifference(refColor, testColor);

                        int xDiff = x - cell.centerX;
                        int yDiff = y - cell.centerY;
                        double spaceDistance = 10 * Math.sqrt(xDiff * xDiff + yDiff * yDiff);
                        // The distance is the color difference from the center pixel's source
                        // color plus 10 times the Euclidean distance divided by radius. For
                        // example, with radius 8, an offset of (3, 4) adds 10 * 5 / 8 = 6.25.
                        double distance = colorDistance + spaceDistance / radius;

                        candidateGrid[x][y].add(new Candidate(cell, distance));
                    }
                }

                // Reset cell pixel set
                cell.cellPixels.clear();
            }

            // Assign Points to Cells
            for (int x = 0; x < AppConstants.thumbnailSize; x++) {
                for (int y = 0; y < AppConstants.thumbnailSize; y++) {

                    // A pixel that no window reaches joins no cell in this pass.
                    if (candidateGrid[x][y].isEmpty()) {
                        holePixels.add(new Point2(x, y));
                    } else {

                        double minDistance = candidateGrid[x][y].get(0).distance;
                        Cell nearestCell = candidateGrid[x][y].get(0).cell;

                        for (Candidate candidate : candidateGrid[x][y]) {
                            // Strict comparison keeps the earliest cell in list order among ties.
                            if (candidate.distance < minDistance) {
                                nearestCell = candidate.cell;
                                minDistance = candidate.distance;
                            }
                        }

                        nearestCell.cellPixels.add(new Point2(x, y));
                    }
                }
            }

            // Recompute supertile centers and mean color
            double error0 = 0;
            int count = 0;

            // Indices of cells that won no pixels. They are removed after the loop so that indices
            // stay valid during it.
            List<Integer> deleteCells = new ArrayList<>();

            for (int i = 0; i < cells.size(); i++) {

                Cell cell = cells.get(i);

                if (cell.cellPixels.isEmpty()) {
                    deleteCells.add(i);
                    continue;
                }

                FrequencyCounter<RgbColor> colorTracker = new FrequencyCounter<>();
                int sumX = 0;
                int sumY = 0;

                for (Point2 point : cell.cellPixels) {
                    RgbColor color = pixelGrid.colors[point.x][point.y];
                    colorTracker.increment(color);
                    sumX += point.x;
                    sumY += point.y;
                }

                // The cell's color is the mode of the source colors of its assigned pixels.
                cell.meanColor = colorTracker.mostFrequent();

                // Integer division truncates, so the new center is always a whole pixel.
                int newCenterX = sumX / cell.cellPixels.size();
                int newCenterY = sumY / cell.cellPixels.size();

                double devX = Math.abs((double) (newCenterX - cell.centerX));
                double devY = Math.abs((double) (newCenterY - cell.centerY));

                // error0 sums the Manhattan distance each center moves; for example, a move from
                // (10, 10) to (12, 9) adds 3.
                error0 += devX + devY;

                cell.centerX = newCenterX;
                cell.centerY = newCenterY;
                ++count;
            }

            k++;
            // Average move per surviving cell. If no cell has pixels, count is 0 and this gives
            // NaN, which fails every comparison below, so only the k > 16 limit ends the loop.
            error0 /= (double) count;

            // Delete Dead Cells
            Collections.reverse(deleteCells);
            // Indices are removed from highest to lowest, so lower indices still point at the
            // right cells. Unboxing to int selects List.remove(int index) rather than
            // remove(Object).
            for (int i : deleteCells) {
                cells.remove(i);
            }

            // Stops when the average move drops below the threshold, or after the seventeenth
            // pass.
            if (error0 < convergenceThreshold || k > 16) {
                outMsg = "compute_supercells: BREAK OUT OF LOOP after" + k;
                break;
            }

            // Also stops when the average move grew since the last pass. The starting value of 256
            // lets the first pass continue unless it moves more than that.
            if (error0 > error) {
                outMsg = "compute_supercells: NOT CONVERGING ";
                break;
            }

            error = error0;
        }

        Log.d("DEBUG", outMsg);
    }

    @Override
    public void onPostPaint() {

        // loadConfig must run before computeSupercells, because seeding, the window radius and the
        // stopping test use tileSize and convergenceThreshold.
        loadConfig();
        computeDensities(null);
        computeSupercells();
        canvas = new CanvasDrawer();
    }


    /**
     * Sets the painting style and tick interval used by the base painter, and reads tileSize and
     * convergenceThreshold from app resources.
     */
    public void loadConfig() {

        paintType = PaintStyle.TILE;
        tickInterval = 6;
        tileSize = getResourceInt(R.integer.tile_size);
        convergenceThreshold = getFloatResource(R.dimen.tile_convergence);
    }

    public SupercellPainter(Bitmap bitmap) {
        super(bitmap);
    }
}
