/*
 * Turns the source image into a triangle mosaic. onPostPaint sets the style, gathers vertices with
 * samplePoints, triangulates them with buildTriangles and creates the drawer. onPrepare then sorts
 * the triangles and draws each one whose vertices are all on the grid, colored from the source
 * pixel at its centroid. addPoint thins vertices through pointBuckets before they reach points2,
 * and the inner Edge and Triangle classes carry the geometry the triangulation uses.
 */
package com.synevio.painterly.mesh;

import android.graphics.Bitmap;
import android.util.Log;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.Rect2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.utils.ArrayUtils;
import com.synevio.painterly.utils.BitmapUtils;
import com.synevio.painterly.utils.CanvasDrawer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MeshPainter extends BasePainter {
/**
 * Set only in onPostPaint, so onPrepare and renderFrame need that call to have run first.
 */
private CanvasDrawer renderer;

public MeshPainter(Bitmap targetBitmap) {
    super(targetBitmap);
}

private List<Point2> points2 = new ArrayList<>();

/**
 * A vertex is dropped when one in its 16x16 bucket lies closer than 2 pixels (must) or 4
 * (otherwise). E.g. (35,20) falls in bucket 2_1; with (37,21) already there, a distance of about
 * 2.24 rejects it normally but keeps it as a must point. Neighbouring buckets are not checked.
 */
public void addPoint(Point2 vertex, boolean must) {
    double bucketSize = must ? 2.0 : 4.0;
    int bucketX = vertex.x / 16;
    int bucketY = vertex.y / 16;
    String key = String.format("%d_%d", bucketX, bucketY);

    Set<Point2> bucket = pointBuckets.get(key);
    if (bucket != null) {
        // skip points too close to one already in this bucket
        for (Point2 v : bucket) {
            if (Point2.distance(v, vertex) < bucketSize)
                return;
        }
        bucket.add(vertex);
    } else {
        Set<Point2> newBucket = new HashSet<>();
        newBucket.add(vertex);
        pointBuckets.put(key, newBucket);
    }
    points2.add(vertex);
}
@Override
public Bitmap renderFrame() {
    return renderer.getBitmap();
}
@Override
public void onPrepare() {
    // The sort order comes from TriangleComparator; triangles are drawn in that order, one progress
    // update per triangle.
    Collections.sort(triangles, new TriangleComparator(this));
    for (Triangle t : triangles) {
        if (t.allInside()) {
            // The centroid uses integer division, e.g. (0,0),(10,0),(0,10) gives (3,3); colors is
            // indexed [x][y].
            Point2 center = t.centroid();
            RgbColor color = pixelGrid.colors[center.x][center.y];
            t.setColor(color);
            renderer.drawTriangle(t);
            tick();
        }
    }
}

@Override
public void onPostPaint() {
    configure();

    long t_start = System.currentTimeMillis();

    // Must precede buildTriangles, which consumes points2.
    samplePoints();

    long t_sample = System.currentTimeMillis();
    Log.d("PREPARE POINTS:", "Time:" + (t_sample - t_start) + " POINTS:" + points2.size());


    buildTriangles();

    long t_build = System.currentTimeMillis();
    Log.d("PREPARE TRIANGLES:", "Time:" + (t_build - t_sample) + " TRIANGLES:" + triangles.size());

    renderer = new CanvasDrawer();
}

private List<Triangle> triangles = new ArrayList<>();

public void configure() {
    paintType = PaintStyle.TRIANGLE;
    tickInterval = 10;
}


public void samplePoints() {
    Point2 a = new Point2(0, 0);
    Point2 b = new Point2(0, AppConstants.thumbnailSize - 1);
    Point2 c = new Point2(AppConstants.thumbnailSize - 1, 0);
    Point2 d = new Point2(AppConstants.thumbnailSize - 1, AppConstants.thumbnailSize - 1);
    addPoint(a, false);
    addPoint(b, false);
    addPoint(c, false);
    addPoint(d, false);

    // Rows every 10 pixels, with odd rows shifted 5, give a staggered grid; the jitter uses cos of
    // the row and sin of the column, so x=0, y=0 yields (5,0).
    int index = 0;
    for (int y = 0; y < AppConstants.thumbnailSize; y += 10) {
        int offset;
        if (index % 2 == 0)
            offset = 0;
        else
            offset = 5;
        for (int x = offset; x < AppConstants.thumbnailSize; x += 10) {
            // jitter each grid point along a circle
            int jx = (int) (5 * Math.cos(y));
            int jy = (int) (5 * Math.sin(x));
            // Clamped to 0..thumbnailSize-1, so border points can collapse together and be thinned
            // by addPoint.
            int px = Math.min(AppConstants.thumbnailSize - 1, Math.max(0, x + jx));
            int py = Math.min(AppConstants.thumbnailSize - 1, Math.max(0, y + jy));

            addPoint(new Point2(px, py), false);
        }
        index++;
    }

    Log.d("VERTEX:", "GRID:" + points2.size());

    // Up to 256 blocked points are all offered; above that every step-th is offered, with step at
    // least 2, so 300 points offer 150 and 1000 offer 334.
    this.points = new Point2[blockedPoints.size()];
    blockedPoints.toArray(this.points);

    int step;
    if (points.length <= 256) {
        step = 1;
    } else {
        step = Math.max(2, points.length / 256);
    }
    for (int i = 0; i < points.length; i += step) {
        addPoint(points[i], false);
    }

    Log.d("VERTEX:", "EDGE:" + points2.size());

    // sample eyes
    for (Rect2 bounds : excludedRects) {
        // Each rectangle gets 32 random tries flagged must, so the 2-pixel spacing applies;
        // rejected tries are not repeated.
        for (int i = 0; i < 32; i++) {
            int px = ArrayUtils.randomInRange(bounds.minX, bounds.maxX);
            int py = ArrayUtils.randomInRange(bounds.minY, bounds.maxY);
            addPoint(new Point2(px, py), true);
        }
    }

    Log.d("VERTEX:", "EYES:" + points2.size());
}





public void buildTriangles() {
    // Retiring a cell below is final, so insertion counts on this order not bringing later
    // vertices to the left of a retired circumcircle.
    Collections.sort(points2, new PointComparator(this));


    List<Point2> supertriangleVertices = new ArrayList<>();
    // Corners (-2S,-S), (S/2,2S) and (3S,-S), with S = thumbnailSize, enclose the whole square;
    // nothing here removes triangles that use these corners, so they stay in the result.
    supertriangleVertices.add(new Point2(-2 * AppConstants.thumbnailSize, -AppConstants.thumbnailSize));
    supertriangleVertices.add(new Point2(AppConstants.thumbnailSize / 2, 2 * AppConstants.thumbnailSize));
    supertriangleVertices.add(new Point2(3 * AppConstants.thumbnailSize, -AppConstants.thumbnailSize));

    Triangle supertriangle = new Triangle(supertriangleVertices);

    Map<String, Triangle> activeCells = new HashMap<>();
    List<Triangle> doneCells = new ArrayList<>();
    activeCells.put(supertriangle.key(), supertriangle);

    for (Point2 vertex : points2) {
        Map<String, Edge> polygon = new HashMap<>();
        List<String> collideEdges = new ArrayList<>();
        List<String> collideCells = new ArrayList<>();
        for (String cellKey : activeCells.keySet()) {
            Triangle cell = activeCells.get(cellKey);
            // When the circumcircle ends left of the vertex, the cell moves to doneCells and
            // leaves the active set.
            if (cell.centerX + cell.radius < vertex.x) {
                doneCells.add(cell);
                collideCells.add(cellKey);
                continue;
            }

            // Containing cells are removed and their edges pooled; an edge met twice is shared by
            // two removed cells and goes to collideEdges. Edges touching the vertex itself are
            // skipped, so a repeated vertex builds no triangle with itself.
            if (cell.isInCircumcircle(vertex)) {
                for (Edge edge : cell.edges) {
                    if (!edge.start.equals(vertex) && !edge.end.equals(vertex)) {
                        String key = edge.key();
                        if (polygon.containsKey(key)) {
                            collideEdges.add(key);
                        } else {
                            polygon.put(key, edge);
                        }
                    }
                }
                collideCells.add(cellKey);
            }
        }
        // Removal waits until the keySet loop ends, since removing during it would throw
        // ConcurrentModificationException.
        for (String key : collideCells) {
            activeCells.remove(key);
        }
        // Dropping shared edges leaves the outline of the hole, e.g. removed cells ABC and BCD
        // leave AB, CA, BD and DC.
        for (String key : collideEdges) {
            polygon.remove(key);
        }

        // Each outline edge plus the new vertex refills the hole as a fan of triangles.
        for (Edge edge : polygon.values()) {
            List<Point2> vertices = new ArrayList<>();
            vertices.add(edge.start);
            vertices.add(edge.end);
            vertices.add(vertex);
            Triangle cell = new Triangle(vertices);
            activeCells.put(cell.key(), cell);
        }
    }
    doneCells.addAll(activeCells.values());

    triangles = doneCells;
}

private Map<String, Set<Point2>> pointBuckets = new HashMap<>();
public class Edge {
    public Point2 start;
    public Point2 end;

    public Edge(Point2 v1, Point2 v2) {
        start = v1;
        end = v2;
    }

    /**
     * Sorting the two hash codes gives A-B and B-A the same key, which is how buildTriangles spots
     * shared edges; hashes 7 and 3 give 3_7 either way.
     */
    public String key() {
        int k1 = start.hashCode();
        int k2 = end.hashCode();
        String ret;
        if (k1 <= k2) {
            ret = String.format("%d_%d", k1, k2);
        } else {
            ret = String.format("%d_%d", k2, k1);
        }
        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Edge)) {
            return false;
        }
        Edge that = (Edge) obj;
        if (null == that) {
            return false;
        }
        return this.start.equals(that.start) && this.end.equals(that.end) ||
                (this.start.equals(that.end) && this.end.equals(that.start));
    }
}


public class Triangle {
    public List<Point2> vertices;
    public List<Edge> edges;
    public RgbColor color;
    public double centerX;
    public double centerY;
    public double radius;

    /**
     * Edges and circumcircle are computed once from the list as given, and the list is stored
     * rather than copied.
     */
    public Triangle(List<Point2> vertices) {
        this.vertices = vertices;
        edges = new ArrayList<>();
        edges.add(new Edge(vertices.get(0), vertices.get(1)));
        edges.add(new Edge(vertices.get(1), vertices.get(2)));
        edges.add(new Edge(vertices.get(2), vertices.get(0)));
        computeCircumcircle();
        radius = distanceToCenter(vertices.get(0));
    }

    public Point2 centroid() {
        return new Point2(
                (vertices.get(0).x + vertices.get(1).x + vertices.get(2).x) / 3,
                (vertices.get(0).y + vertices.get(1).y + vertices.get(2).y) / 3
        );
    }

    public void setColor(RgbColor color) {
        this.color = color;
    }

    public boolean isInCircumcircle(Point2 vertex) {
        double distance = distanceToCenter(vertex);
        // Points on the circle count as inside.
        return distance <= radius;
    }

    public boolean areCollinear(Point2 p1, Point2 p2, Point2 p3) {
        // Twice the area by the shoelace formula; it is zero for collinear or repeated points such
        // as (0,0),(2,0),(4,0).
        int area = Math.abs(p1.x * p2.y + p2.x * p3.y + p3.x * p1.y - p1.y * p2.x - p2.y * p3.x - p3.y * p1.x);
        return area == 0;
    }

    public double distanceToCenter(Point2 vertex) {
        double dx = vertex.x - centerX;
        double dy = vertex.y - centerY;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public void computeCircumcircle() {
        Point2 p1 = vertices.get(0);
        Point2 p2 = vertices.get(1);
        Point2 p3 = vertices.get(2);

        if (areCollinear(p1, p2, p3)) {
            // degenerate triangle: use the center of its bounding box
            int minX = Math.min(Math.min(p1.x, p2.x), p3.x);
            int maxX = Math.max(Math.max(p1.x, p2.x), p3.x);
            int minY = Math.min(Math.min(p1.y, p2.y), p3.y);
            int maxY = Math.max(Math.max(p1.y, p2.y), p3.y);
            // For (0,0),(2,0),(4,0) the center is (2,0), and the constructor sets the radius to 2.
            centerX = (minX + maxX) / 2.0;
            centerY = (minY + maxY) / 2.0;
        } else {
            // Cramer's rule on 2(p2-p1)·c = bl and 2(p3-p1)·c = cl; e.g. (0,0),(4,0),(0,4) give
            // bl=cl=16, determ=32, center (2,2) and radius about 2.83.
            int dx = p2.x - p1.x;
            int dy = p2.y - p1.y;
            int ex = p3.x - p1.x;
            int ey = p3.y - p1.y;
            int bl = p2.x * p2.x - p1.x * p1.x + p2.y * p2.y - p1.y * p1.y;
            int cl = p3.x * p3.x - p1.x * p1.x + p3.y * p3.y - p1.y * p1.y;

            int determ = (ey * dx - ex * dy) * 2;
            centerX = (ey * bl - dy * cl) / (double) determ;
            centerY = (dx * cl - ex * bl) / (double) determ;
        }
    }

    public String key() {
        // Order-dependent: the same points listed in a different order give another key.
        return String.format("%d_%d_%d", vertices.get(0).hashCode(), vertices.get(1).hashCode(), vertices.get(2).hashCode());
    }

    public boolean allInside() {
        boolean ret = true;
        for (Point2 v : vertices) {
            if (!BitmapUtils.isInsideGrid(v.x, v.y)) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    public int minHash() {
        int hash0 = vertices.get(0).hashCode();
        int hash1 = vertices.get(1).hashCode();
        int hash2 = vertices.get(2).hashCode();
        return Math.min(Math.min(hash0, hash1), hash2);
    }

    @Override
    public String toString() {
        return String.format("TRIANGLE - CENTER:(%f,%f) RADIUS:%f", centerX, centerY, radius);
    }
}

}
