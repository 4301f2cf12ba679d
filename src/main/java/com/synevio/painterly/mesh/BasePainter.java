/*
 * Holds the state shared by all painter styles: the source bitmap, a per-pixel colour grid, a
 * working colour grid, a quadtree, flood-filled regions and a frame store. createPainter picks a
 * subclass by style. start creates a FrameCache sized by the heap budget and runs a PaintingTask
 * on a new thread. saveFrame renders colorGrid into that cache, and the first stored frame starts
 * a timer that plays frames at fps. buildRegions and computeDensities turn the pixel grid into
 * regions and a smoothed slope field. setContext must come before start, and start before any call
 * that touches frameStore; stop raises a flag that paintQuadTree polls.
 */
package com.synevio.painterly.mesh;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.core.FrameCache;
import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.QuadTree;
import com.synevio.painterly.core.Rect2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.grid.Grid;
import com.synevio.painterly.utils.AnalyticsUtils;
import com.synevio.painterly.utils.AppUtils;
import com.synevio.painterly.utils.ArrayUtils;
import com.synevio.painterly.utils.BitmapUtils;
import com.synevio.painterly.utils.ImageProcessing;
import com.synevio.painterly.utils.NotificationHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;

/**
 * Shared infrastructure for every painter style. The class owns the pixel
 * grid, the quadtree and the code for flood-filling
 * {@linkplain PixelRegion regions}.
 */
public class BasePainter {

    /** Visual style used by this painter. */
    protected PaintStyle paintType;

    /** Image passed to the constructor. */
    protected Bitmap inputImage;

    /** Bitmap from which {@link #createPixelSource()} builds a pixel grid. */
    protected Bitmap outputImage;

    /** Context used to resolve resources. */
    protected Context context;

    /** Per-pixel colour authority for the current render. */
    protected Grid pixelGrid;

    /** Current working colour grid built before rendering to a bitmap. */
    public RgbColor[][] colorGrid = ArrayUtils.newPixelGrid();

    /** Per-pixel contour slopes filled by {@link #computeDensities(Map)}. */
    protected float[][] densities = ArrayUtils.newFloatGrid();

    public List<Bitmap> frames = new ArrayList<Bitmap>();

    /** Optional labels associated with captured frames. */
    protected Map<Integer, String> labels = new HashMap<Integer, String>();

    Bitmap resultBitmap;

    protected Point2[] points;

    /** Points that the flood fill skips when asked to. */
    protected Set<Point2> blockedPoints;

    /**
     * Contours read by computeDensities; every point of each contour receives a smoothed slope in
     * densities.
     */
    protected List<ImageProcessing.ContourPath> boundaries;

    public boolean[][] visitMask = ArrayUtils.newBooleanGrid();

    /** Visit mask shared between calls when {@link #buildRegions} is asked to reuse it. */
    public boolean[][] fixedMask = ArrayUtils.newBooleanGrid();

    /**
     * Incremented by tick; a frame is saved whenever it reaches a multiple of tickInterval.
     */
    public int tickCount = 0;

    /**
     * With 16, frames are saved at ticks 16, 32, 48 and so on; a zero here would make tick throw
     * ArithmeticException from the modulo.
     */
    protected int tickInterval = 16;

    /** Rectangles outlined by {@link #drawOverlay()}. */
    protected Rect2[] borders = new Rect2[0];

    /** Rectangles checked by {@link #overlapsExclusion(PixelRegion)}. */
    protected Rect2[] excludedRects = new Rect2[0];

    /** Maximum depth inserted into the quadtree. */
    protected int depthLimit = 4;

    /** Pixel width of a leaf node at the deepest level. */
    protected int cellSize = 16;

    /**
     * Set by buildQuadTree; samplePoint and paintQuadTree dereference it, so they need that call
     * first.
     */
    protected QuadTree root = null;

    /** Optional debug grid containing each cell's flood-fill owner key. */
    public String[][] nameGrid = null;

    /**
     * Regions set aside by buildRegions because their centre lies in an excluded rectangle;
     * drawOverlay paints each one in a random colour.
     */
    public List<PixelRegion> regions = new ArrayList<PixelRegion>();

    public int gridSize = 16;

    /** Average colour difference between the colour grid and the pixel grid. */
    protected double averageError = 0;

    int counter = 0;

    /**
     * Set by markFinished, only after the final frame has been stored.
     */
    public boolean finished = false;

    /** Timer used to play captured frames during preview. */
    private Timer timer;

    /**
     * Playback rate; startFrameTimer uses a period of 1000/fps ms, which is 333 ms at 3.
     */
    private int fps = 3;

    /** Worker thread running the paint task. */
    private Thread thread;

    /** Cooperative cancellation flag checked by long-running implementations. */
    protected volatile boolean cancelled = false;

    /** Live frame store capped by the device heap budget. */
    public FrameCache frameStore;

    /**
     * Stores only the image; context stays null until setContext, and the resource getters and
     * start all read it.
     */
    public BasePainter(Bitmap image) {
        inputImage = image;
    }

    /**
     * Creates the concrete painter implementation for a selected style.
     */
    public static BasePainter createPainter(PaintStyle paintStyle, Bitmap inputImage) {
        BasePainter painter = null;

        // Several styles map to classes with other names: DOT to AreaPainter, TRIANGLE to
        // MeshPainter, TILE to SupercellPainter and SKETCH to SimplePainter; any unlisted value
        // falls back to OilPainter.
        switch (paintStyle) {
            case DOT:
                painter = new AreaPainter(inputImage);
                break;
            case OIL:
                painter = new OilPainter(inputImage);
                break;
            case TRIANGLE:
                painter = new MeshPainter(inputImage);
                break;
            case INK:
                painter = new InkPainter(inputImage);
                break;
            case TILE:
                painter = new SupercellPainter(inputImage);
                break;
            case SAND:
                painter = new SandPainter(inputImage);
                break;
            case LEGO:
                painter = new LegoPainter(inputImage);
                break;
            case SKETCH:
                painter = new SimplePainter(inputImage);
                break;
            case STRING:
                painter = new StringPainter(inputImage);
                break;
            case CRAYON:
                painter = new CrayonPainter(inputImage);
                break;
            default:
                painter = new OilPainter(inputImage);
                break;
        }

        return painter;
    }

    public double getFloatResource(int i) {
        // Resolves resource i with references followed and reads it as a float.
        TypedValue typedValue = new TypedValue();
        context.getResources().getValue(i, typedValue, true);
        return typedValue.getFloat();
    }

    /**
     * Randomly samples a pixel-space point. At each level a child is chosen
     * weighted by its point count, until the predicate accepts the node size
     * or a node without points is reached.
     */
    public Point2 samplePoint(PixelRegion.IntPredicate intPredicate) {

        Point2 point;

        int pointSize = 0;
        int tempx = 0;
        int tempy = 0;

        QuadTree quad = root;

        // Descends at most depthLimit levels. quadSize is the pixel side of the current node's
        // children: with depthLimit 4 and cellSize 16 it is (1<<3)*16 = 128 at the root, 64 at
        // depth 1 and 32 at depth 2.
        for (int i = 0;i < depthLimit;++i)
        {
            int quadSize = (1 << (depthLimit-quad.depth - 1)) * cellSize;
            pointSize = quadSize;

            // Once the predicate accepts the child size, the sample covers the whole current node,
            // which is twice that size.
            if (intPredicate.test(quadSize))
            {
                pointSize = quadSize*2;
                break;
            }
            else
            {
                // A node without points ends the descent, and the sample falls within one
                // child-sized square at the current offset.
                if (quad.pointCount == 0)
                {
                    break;
                }

                // Draws an index below pointCount and walks the children, subtracting their
                // counts, so each child is chosen in proportion to its points. Counts 3, 0, 5, 2
                // with index 4 give 4-3 = 1, then 1-0 = 1, and 1 < 5 selects child 2.
                int index = ArrayUtils.randomInRange(0, quad.pointCount - 1);

                int childIndex = 0;

                for (int j=0;j < quad.children.size();++j)
                {
                    QuadTree child = quad.children.get(j);

                    if (index < child.pointCount)
                    {
                        quad = child;
                        childIndex = j;
                        break;
                    }
                    else
                    {
                        index -= child.pointCount;
                    }
                }

                // Child i is offset by i/2 steps in x and i%2 steps in y, so child 2 sits at
                // (quadSize, 0) and child 1 at (0, quadSize).
                int xpos = childIndex / 2;
                int ypos = childIndex % 2;

                tempx += xpos * quadSize;
                tempy += ypos * quadSize;
            }
        }

        // Adds a random position inside the final square, whose side is pointSize.
        tempx += ArrayUtils.randomInRange(0, pointSize-1);
        tempy += ArrayUtils.randomInRange(0, pointSize-1);

        point = new Point2(tempx, tempy);
        return point;
    }

    /**
     * Scans every thumbnail pixel in row order and starts a flood fill at each one not yet masked.
     * With isFixed the shared fixedMask is used, so pixels claimed by earlier calls are skipped;
     * otherwise each call gets a fresh mask. skipBoundary becomes floodFill's skipBlockedPoints
     * argument. A region whose centre is in an excluded rectangle goes to the field regions,
     * unless skipBlockedPoints is set; every other region goes into the returned map.
     */
    public Map<String, PixelRegion> buildRegions(String prefix, boolean skipBlockedPoints, boolean skipBoundary,
                                                 boolean isFixed, PixelRegion.ColorVisitor visitor) {
        Map<String, PixelRegion> regions = new HashMap<String, PixelRegion>();

        boolean[][] mask = isFixed ? fixedMask : ArrayUtils.newBooleanGrid();

        for(int y = 0; y < AppConstants.thumbnailSize; y++){
            for(int x = 0; x < AppConstants.thumbnailSize; x++){

                if(!mask[y][x]){

                    RgbColor pixel = visitor.transform(pixelGrid.pixels[y][x]);

                    // Prefix "a" with y 3 and x 7 gives "a_3_7"; each start pixel is used once, so
                    // map keys do not collide.
                    String entrySig = String.format("%s_%d_%d", prefix, y, x);
                    PixelRegion region = new PixelRegion(pixel, entrySig);

                    floodFill(y, x, region, mask, skipBoundary, isFixed, visitor);

                    if (overlapsExclusion(region) && !skipBlockedPoints)
                    {
                        this.regions.add(region);
                    }
                    else
                    {
                        regions.put(entrySig, region);
                    }
                }
            }
        }

        return regions;
    }

    /** Counts a tick and saves a frame every {@link #tickInterval} ticks. */
    public void tick()
    {
        ++tickCount;

        // tickInterval must be non-zero for this modulo.
        if (tickCount % tickInterval == 0)
        {
            // save bitmap
            saveFrame();
        }
    }

    /**
     * Queue-based four-neighbour flood fill. With {@code isFixed} every
     * neighbour the visitor does not match is taken; otherwise only
     * neighbours whose transformed colour equals the region colour.
     */
    public void floodFill(int yj, int xi, PixelRegion region, boolean[][] fixedMask, boolean skipBlockedPoints, boolean isFixed, PixelRegion.ColorVisitor visitor) {
        // Offsets in (x, y) form; negating both parts of an offset gives the opposite direction.
        Point2[] neighbors = new Point2[] {
                new Point2(-1, 0), new Point2(1, 0), new Point2(0, 1), new Point2(0, -1)
        };

        // Two parallel FIFO queues: edgeQueue holds the index of the neighbour offset by which
        // each queued point was reached.
        List<Point2> queue = new ArrayList<Point2>();
        List<Integer> edgeQueue = new ArrayList<Integer>();

        queue.add(new Point2(yj, xi));

        // just to denote it starts from here
        int startEdge = -1;
        edgeQueue.add(startEdge);

        // The seed is marked before the loop so that no neighbour can queue it again.
        fixedMask[yj][xi] = true;

        // Collects the x values visited for each point.y; the map goes to region.addRows once the
        // queue is empty.
        Map<Integer, List<Integer>> segments = new HashMap<Integer, List<Integer>>();

        while (!queue.isEmpty())
        {
            // current point
            Point2 point = queue.remove(0);

            // came from where?
            int startEdgeOfPoint = edgeQueue.remove(0);

            if (!segments.containsKey(point.y))
            {
                segments.put(point.y, new ArrayList<Integer>());
            }

            segments.get(point.y).add(point.x);

            // Owner keys are recorded only in colour-matching mode, and only when nameGrid has
            // been allocated.
            if (!isFixed && nameGrid != null)
            {
                nameGrid[point.x][point.y] = region.key;
            }

            // Called once for each dequeued point, in breadth-first order.
            visitor.visit(point);

            // walk around neighbours
            for (int edge = 0; edge < neighbors.length; edge++)
            {
                Point2 neighbor = neighbors[edge];

                // skip the direction this point was reached from
                if (startEdgeOfPoint >= 0)
                {
                    // Skips the offset that leads back to the parent. That cell is already masked,
                    // so this saves a check but does not change the result.
                    Point2 fromEdge = neighbors[startEdgeOfPoint];

                    if (neighbor.x == -fromEdge.x && neighbor.y == -fromEdge.y)
                    {
                        continue;
                    }
                }

                if (!BitmapUtils.isInsideGrid(point.x + neighbor.x, point.y + neighbor.y))
                {
                    continue;
                }

                // A masked cell has already been queued or already stopped by matches.
                if (fixedMask[point.x + neighbor.x][point.y + neighbor.y])
                {
                    continue;
                }

                // blockedPoints must be non-null whenever this flag is set.
                if (skipBlockedPoints)
                {
                    if (blockedPoints.contains(new Point2(point.x + neighbor.x, point.y + neighbor.y)))
                    {
                        continue;
                    }
                }

                // A pixel the visitor matches is marked but never queued, so it belongs to no
                // region and no fill can pass through it.
                if (visitor.matches(pixelGrid.pixels[point.x + neighbor.x][point.y + neighbor.y]))
                {
                    fixedMask[point.x + neighbor.x][point.y + neighbor.y] = true;
                }
                else
                {
                    // In fixed mode every unmasked neighbour that the visitor does not match joins
                    // the region, whatever its colour.
                    if (isFixed)
                    {
                        if (!fixedMask[point.x + neighbor.x][point.y + neighbor.y])
                        {
                            queue.add(new Point2(point.x + neighbor.x, point.y + neighbor.y));
                            edgeQueue.add(edge);
                            fixedMask[point.x + neighbor.x][point.y + neighbor.y] = true;
                        }
                    }
                    else
                    {
                        // only add neighbours of the region's colour
                        if (visitor.transform(pixelGrid.pixels[point.x + neighbor.x][point.y + neighbor.y]).equals(region.color))
                        {
                            queue.add(new Point2(point.x + neighbor.x, point.y + neighbor.y));
                            edgeQueue.add(edge);
                            fixedMask[point.x + neighbor.x][point.y + neighbor.y] = true;
                        }
                    }
                }
            }
        }

        // The x lists are passed in visiting order, one list per row value.
        region.addRows(segments);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Empty hook that paintQuadTree calls for every non-root node with its pixel offset.
     */
    public void visitLeaf(QuadTree quadtree, int x, int y) {

    }

    public void setFrameLabel(String description) {
        // Labels the most recently stored frame; with no stored frames the key is -1. Writes are
        // synchronized on the map.
        int frameId = frameStore.getFrameCount() - 1;

        synchronized (labels)
        {
            labels.put(frameId, description);
        }
    }

    /**
     * Runs three passes. Contour points get smoothed slopes from estimateSlopes. Each row's left
     * and right edge of every region then gets a slope where no value exists yet. Finally each
     * index y is filled by interpolating along the first index and blending with y-1.
     */
    public void computeDensities(Map<String, PixelRegion> regions) {
        for (int i = 0; i < boundaries.size(); i++) {
            ImageProcessing.ContourPath contour = boundaries.get(i);

            // With a window of 4, each slope spans the points two before and two after.
            float[] slopes = estimateSlopes(contour.points, 4);

            if (slopes.length == contour.points.size()) {
                for (int j = 0; j < contour.points.size(); j++) {
                    Point2 p = contour.points.get(j);
                    densities[p.x][p.y] = slopes[j];
                }
            }
        }

        if (regions != null) {
            for (Map.Entry<String, PixelRegion> r : regions.entrySet()) {
                PixelRegion region = r.getValue();

                List<Point2> minXPoints = new ArrayList<Point2>();
                List<Point2> maxXPoints = new ArrayList<Point2>();

                for (int row = region.minY; row <= region.maxY; row++) {
                    // Every row from minY to maxY needs at least one span; the first span's start
                    // and the last span's end give the row's extent.
                    List<PixelRegion.Span> spans = region.rows.get(row);

                    // 获取当前行的最小X和最大X
                    int minX = spans.get(0).start; // 当前行的第一个段的起始位置
                    int maxX = spans.get(spans.size() - 1).end; // 当前行的最后一个段的结束位置

                    // 将当前行的最小点添加到 minXPoints 列表中
                    minXPoints.add(new Point2(minX, row));

                    // 将当前行的最大点添加到 maxXPoints 列表中
                    maxXPoints.add(new Point2(maxX, row));
                }

                float[] minSlopes = estimateSlopes(minXPoints, 4);
                float[] maxSlopes = estimateSlopes(maxXPoints, 4);

                // Zero length happens only for a region with no rows.
                if (minSlopes.length == 0 || maxSlopes.length == 0)
                {
                    continue;
                }

                for (int i = 0;i < minSlopes.length;++i)
                {
                    Point2 pmin = minXPoints.get(i);
                    Point2 pmax = maxXPoints.get(i);

                    // Zero means unset, so contour slopes from the first pass win over region
                    // edges.
                    if (densities[pmin.x][pmin.y] == 0)
                    {
                        densities[pmin.x][pmin.y] = minSlopes[i];
                    }
                    if (densities[pmax.x][pmax.y] == 0)
                    {
                        densities[pmax.x][pmax.y] = maxSlopes[i];
                    }
                }
            }
        }

        for (int y=0;y < AppConstants.thumbnailSize;++y)
        {
            // The indices whose density is non-zero: the known samples to interpolate between.
            List<Integer> knownIndices = new ArrayList<Integer>();

            for (int index = 0;index < AppConstants.thumbnailSize;index++)
            {
                if (densities[index][y] != 0) {
                    knownIndices.add(index);
                }
            }

            // i0 and i1 index knownIndices for the samples to the left and right of i; i0 = -1
            // stands for an implicit zero at position 0.
            int i0 = -1;
            int i1 = 0;

            for (int i= 0;i < AppConstants.thumbnailSize;++i)
            {
                float y0 = 0, y1 = 0, x0 = 0, x1 = 0;

                if (i0 < 0)
                {
                    // assume there is a 0 at the first index
                    x0 = y0 = 0;
                }
                else
                {
                    x0 = y0 = knownIndices.get(i0);
                    y0 = densities[knownIndices.get(i0)][y];
                }

                if (i1 >= knownIndices.size())
                {
                    // assume there is a 0 at the last index
                    y1 = 0;
                    x1 = AppConstants.thumbnailSize - 1;
                }
                else
                {
                    x1 = y1 = knownIndices.get(i1);
                    y1 = densities[knownIndices.get(i1)][y];
                }

                // Positions before the right sample are interpolated; at the sample itself the
                // pair advances and the stored value is kept. With one sample of 2 at index 4, i =
                // 2 gives 0 + 2*2/4 = 1, and positions after 4 slope from 2 down to 0 at the last
                // index.
                if (i < x1)
                {
                    float ydata = y0 + (y1 - y0) * (i - x0) / (x1 - x0);

                    // From the second y on, the value is 30% new and 70% of the same position at
                    // y-1; for example 1.0 and 0.5 give 0.65.
                    densities[i][y] = y>0? ydata * 0.3f + densities[i][y-1] * 0.7f : ydata;

                }
                else
                {
                    i0++;
                    i1++;
                }
            }

        }

    }

    public boolean overlapsExclusion(PixelRegion pixelRegion)
    {
        // Only the centre point is tested. A region that only partly overlaps a rectangle counts
        // only if its centre lies inside, and an empty excludedRects always gives false.
        Point2 sample = pixelRegion.center();

        for (Rect2 exc : excludedRects)
        {
            if (exc.contains(sample))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns one dx/dy slope per point; a zero dy yields 2*pointCount, which is 8 for a window of
     * 4.
     */
    public float[] estimateSlopes(List<Point2> points, int pointCount) {
        float[] slopes = new float[points.size()];

        // Fewer than two points give an all-zero array of the same length.
        if (points.size() < 2) {
            return slopes;
        }

        // A short list shares one end-to-end slope: (0,0) to (3,6) gives 3/6 = 0.5 for every
        // point.
        if (points.size() <= pointCount) {
            int dy = points.get(points.size() - 1).y - points.get(0).y;
            int dx = points.get(points.size() - 1).x - points.get(0).x;

            float slope = (dy == 0) ? (2 * pointCount) : (float)dx / (float)dy;

            for (int i = 0; i < points.size(); i++) {
                slopes[i] = slope;
            }

            return slopes;
        }

        // Centred window: for 5 points and pointCount 4, only index 2 is computed, from points 0
        // and 4, and indices 0, 1, 3 and 4 copy it.
        int window = pointCount / 2;

        for (int i = window; i < points.size() - window; i++) {
            int dy = points.get(i + window).y - points.get(i - window).y;
            int dx = points.get(i + window).x - points.get(i - window).x;

            slopes[i] = (dy == 0) ? (2 * pointCount) : (float)dx / (float)dy;
        }

        for (int i = 0; i < window; i++) {
            slopes[i] = slopes[window];
            slopes[points.size()-i-1] = slopes[points.size()-window-1];
        }

        return slopes;
    }

    public int getResourceInt(int id)
    {
        return context.getResources().getInteger(id);
    }

    public void computeError()
    {
        int totalDiff = 0;  // 初始化 totalDiff

        // 计算像素误差
        for (int y = 0; y < AppConstants.thumbnailSize; y++) {
            for (int x = 0; x < AppConstants.thumbnailSize; x++) {
                int diff = RgbColor.averageDifference(colorGrid[y][x], pixelGrid.pixels[y][x]);
                totalDiff += diff;
            }
        }

        // 计算平均误差
        averageError = totalDiff / (double)(AppConstants.thumbnailSize * AppConstants.thumbnailSize);
    }

    /**
     * 创建四叉树，并逐个插入像素网格里的颜色
     */
    public void buildQuadTree() {
        // Inserts each pixel with arguments in (y, x) order, then calls clear on the root;
        // samplePoint and paintQuadTree later read its children and pointCount.
        root = QuadTree.createTree(depthLimit);

        // 遍历每个像素并插入到 QuadTree 中
        for (int y = 0; y < AppConstants.thumbnailSize; y++) {
            for (int x = 0; x < AppConstants.thumbnailSize; x++) {
                RgbColor pixelColor = pixelGrid.pixels[y][x];  // 获取当前位置的像素颜色
                root.insert(y, x, pixelColor);
            }
        }

        root.clear();
    }

    public int[] getResourceIntArray(int id) {
        return context.getResources().getIntArray(id);
    }

    public Bitmap getFrame(int frame)
    {
        return frameStore.getFrame(frame);
    }

    public void drawOverlay()
    {
        RgbColor[][] ret = ArrayUtils.newPixelGrid();

        for (int y=0;y < AppConstants.thumbnailSize;y++)
        {
            for (int x=0;x < AppConstants.thumbnailSize;x++)
            {
                ret[y][x] = pixelGrid.pixels[y][x];
            }
        }

        ArrayList<Rect2> rects = new ArrayList<Rect2>();

        rects.addAll(Arrays.asList(borders));
        rects.addAll(Arrays.asList(excludedRects));

        RgbColor color = new RgbColor(255, 0, 0);

        for (Rect2 rect : rects)
        {
            int x0 = Math.max(0, rect.minX);
            int x1 = Math.min(AppConstants.thumbnailSize-1, rect.maxX);

            int y0 = Math.max(0, rect.minY);
            int y1 = Math.min(AppConstants.thumbnailSize-1, rect.maxY);

            for (int x = x0;x < x1;x++)
            {
                ret[x][y0] = color;
                ret[x][y1] = color;
            }

            for (int y = y0;y < y1;y++)
            {
                ret[x0][y] = color;
                ret[x1][y] = color;
            }
        }

        for (PixelRegion region : this.regions)
        {
            // nextInt(255) gives 0 to 254 for each channel.
            int red = new Random().nextInt(255);
            int green = new Random().nextInt(255);
            int blue = new Random().nextInt(255);


            RgbColor randomColor = new RgbColor(red, green, blue);

            for (int y=region.minY;y <= region.maxY;++y)
            {
                final List<PixelRegion.Span> spans = region.rows.get(y);
                for (final PixelRegion.Span span : spans) {
                    for (int x=span.start;x<=span.end;++x)
                    {
                        ret[x][y] = randomColor;
                    }
                }
            }
        }

        BitmapUtils.createBitmapFromPixels(ret);
    }

    public Bitmap renderFrame()
    {
        return BitmapUtils.createBitmapFromPixels(colorGrid);
    }

    /**
     * Stores a final frame before finished is set; frameStore must already exist from start.
     */
    public void markFinished() {
        saveFrame();
        finished = true;

        Log.i("FRAMECACHE", "TOTAL FRAMES:" + frameStore.getFrameCount());
    }

    /**
     * The flag is set first so that paintQuadTree returns at its next check; the timer and frame
     * store are then released.
     */
    public void stop() {
        cancelled = true;

        if (timer != null) {
            timer.cancel();
        }

        frameStore.release();
    }

    public Bitmap getLastFrame()
    {
        return frameStore.getLastFrame();
    }

    /**
     * Builds the grid from outputImage, not inputImage.
     */
    public Grid createPixelSource()
    {
        return new Grid(outputImage);
    }

    public PaintStyle getPaintType()
    {
        return paintType;
    }

    /**
     * The frame store is created before the thread starts, named by a random 10-character string
     * and sized by the heap budget in MB.
     */
    public void start()
    {
        int mbMemory = AppUtils.getHeapBudgetMb();
        frameStore = new FrameCache(context, AppUtils.randomString(10), mbMemory);

        thread = new Thread(new PaintingTask(this));
        thread.start();
    }

    /** Hook for subclasses; does nothing here. */
    public void onPrepare()
    {

    }

    public void resetGrid() {
        /**
         * 将 colorGrid 的每个像素设为背景色
         */
        for (int y = 0;y < AppConstants.thumbnailSize;++y)
        {
            for (int x = 0;x < AppConstants.thumbnailSize;++x)
            {
                // Every cell holds the same backgroundColor reference.
                colorGrid[y][x] = AppConstants.backgroundColor;
            }
        }
    }

    /**
     * Walks the tree breadth-first from root, queueing children with pixel offsets and calling
     * visitLeaf for every node except the root, parents before children.
     */
    public void paintQuadTree()
    {
        List<QuadTree.NodeRef> queue = new ArrayList<QuadTree.NodeRef>();
        queue.add(new QuadTree.NodeRef(0, 0, root));  // 从根节点开始

        while (!queue.isEmpty())
        {
            // Checked once for each node, so stop takes effect between visits.
            if (cancelled)
            {
                return;
            }

            QuadTree.NodeRef node = queue.remove(0);

            int childCount = node.node.children.size();

            if (childCount > 0)
            {
                // 遍历四个方向
                for (int i = 0; i < childCount; i++) {
                    QuadTree child = node.node.children.get(i);
                    // 将所有方向的子节点加入队列

                    int childCells = (1 << (depthLimit - 1 - node.node.depth));

                    queue.add(new QuadTree.NodeRef(
                            node.x + childCells * (i / 2) * cellSize,
                            node.y + childCells * (i % 2) * cellSize,
                            child));
                }
            }

            // 绘制当前的 QuadTree 节点
            if (node.node.depth > 0) {
                visitLeaf(node.node, node.x, node.y);
            }
        }

        Log.d("PAINT", "paint_with_quadtree: FINISHED");
    }

    public void onPostPaint()
    {

    }

    /**
     * Renders the current {@link #colorGrid} and adds it to the frame cache.
     * Playback starts once the first frame is stored.
     */
    public void saveFrame()
    {
        int i=0;
        Bitmap snapshot = null;

        // Up to three render attempts; each OutOfMemoryError requests a GC before retrying, and
        // after three failures no frame is stored.
        while (i < 3)
        {
            try
            {
                snapshot = renderFrame();
                break;
            }
            catch (java.lang.OutOfMemoryError e)
            {
                Log.i("OOM", "Out of memory when saving frame");
                System.gc();
            }
            i++;
        }

        if (snapshot != null)
        {
            frameStore.addFrame(snapshot);
        }

        // Playback starts when the first frame has just been stored, so the timer is created once
        // per frame store.
        if (snapshot != null && frameStore.getFrameCount() == 1)
        {
            Log.i("FRAME", "START SHOWING FRAMES");
            startFrameTimer();
        }
    }

    public void startFrameTimer()
    {
        // fps must be non-zero.
        int period = 1000/fps;
        timer = new Timer();

        FrameTimerTask timerTask = new FrameTimerTask(this);
        // The first run is immediate, then one run every period ms at a fixed rate.
        timer.scheduleAtFixedRate(timerTask, 0, period);
    }

    /**
     * Needs timer to exist, so at least one frame must have been saved. It then notifies
     * completion and logs the style label and frame count as analytics parameters.
     */
    public void finish()
    {
        // cancel the playing timer for preview from saved frames
        timer.cancel();

        // notify the system that the painting process has been finished
        NotificationHelper.notifyFinished();

        // log the finished painting
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", paintType.getLabel());
        params.put("frames", frameStore.getFrameCount() + "");
        AnalyticsUtils.onEventWithParams("FinishPainting", params);
    }
}
