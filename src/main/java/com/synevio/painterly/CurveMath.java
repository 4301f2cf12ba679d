/*
 * Geometry and color helpers for stroke painting. StrokePath pads a point list, builds one cubic
 * Bezier segment per consecutive pair, and samples each segment into integer pixels through
 * bernsteinWeights and bezierDerivativeRatio. rasterLine and circlePoints turn lines and
 * origin-centred circles into pixel coordinates. kmeans groups RgbColor values around moving
 * centroids held in Cluster objects, and Simplifier reduces a polyline by keeping the points
 * farthest from their chords. StrokePath caches its samples, so getSamples runs computeSegments
 * and buildSamples only once; the static helpers keep no shared state.
 */
package com.synevio.painterly;

import android.util.Log;

import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.utils.ArrayUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CurveMath {



    public static class SamplePoint {
        public int x;
        public int y;
        public double curvature;
    }
    public static class BezierSegment {
        public Point2 start;
        public Point2 control1;
        public Point2 control2;
        public Point2 end;
    }
    /**
     * Evaluates the first derivative of a one-dimensional cubic Bezier at parameter offset as
     * 3t²(P3−3P2+3P1−P0) + 2t(3P2−6P1+3P0) + 3(P1−P0); at t = 0 it reduces to 3(control1 −
     * originPoint).
     */
    static double bezierDerivative(double offset, double originPoint, double control1, double control2, double endPoint) {
        return 3 * offset * offset *    (      endPoint - 3 * control2 + 3 * control1 - originPoint) + 2 * offset * (3 * control2 - 6 * control1 + 3 * originPoint) + 3 * control1 - 3 * originPoint;
    }
    /**
     * Ratio of dx/dt to dy/dt at offset, so it gives the change in x per unit change in y; a zero
     * y derivative yields an infinite or NaN double rather than an exception.
     */
    static double bezierDerivativeRatio(double offset, int[] xComponents, int[] yComponents) {
        return bezierDerivative(offset,xComponents[0],xComponents[1],xComponents[2],xComponents[3]) / bezierDerivative(offset,yComponents[0],yComponents[1],yComponents[2],yComponents[3]);
    }
    public static List<SamplePoint> sampleSegment(BezierSegment segment) {
        int [] xComponents = {segment.start.x,segment.control1.x,segment.control2.x,segment.end.x};
        int [] yComponents = {segment.start.y,segment.control1.y,segment.control2.y,segment.end.y};
        // Sample count is the Manhattan distance between the endpoints, e.g. (0,0) to (3,4) gives
        // 7 samples at t = 0, 1/7, …, 6/7; coincident endpoints give 0 samples, an infinite
        // increment and an empty result.
        int numSamples = (Math.abs(xComponents[0] - xComponents[3]) + Math.abs(segment.start.y - segment.end.y));
        double increment = 1.0d / (double) numSamples;
        List<Integer> x = new ArrayList<>();
        List<Integer> y = new ArrayList<>();
        List<Double> curvature = new ArrayList<>();
        for (int i = 0; i < numSamples; i++) {
            double t = i * increment;
            // bernsteinWeights puts t³ on the start coordinate, so t = 0 lands on the end point
            // and the samples move toward the start as t grows.
            double[] bernsteinWeights = bernsteinWeights(t);
            double sampleXvaluesAtOffset = 0.0;
            double sampleYvaluesAtOffset = 0.0;
            for (int j = 0; j < 4; j++) {
                sampleXvaluesAtOffset += xComponents[j] * bernsteinWeights[j];
                sampleYvaluesAtOffset += yComponents[j] * bernsteinWeights[j];
            }
            double curvatureXvaluesAtOffset = bezierDerivativeRatio(t,xComponents,yComponents);
            // Prepending reverses the sample order, so the x and y lists run from near the start
            // point toward the end point.
            x.add(0,(int) sampleXvaluesAtOffset);
            y.add(0,(int) sampleYvaluesAtOffset);
            curvature.add(curvatureXvaluesAtOffset);
        }
        List<SamplePoint> result = new ArrayList<>();
        for(int i = 0; i < numSamples; i++) {
            // Truncation to int can put neighbouring samples on the same pixel; only consecutive
            // repeats are dropped.
            if (i > 0 && x.get(i).equals(x.get(i-1)) && y.get(i).equals(y.get(i - 1))) continue;
            SamplePoint sample = new SamplePoint();
            sample.x = x.get(i);
            sample.y = y.get(i);
            sample.curvature = curvature.get(i);
            result.add(sample);
        }
        return result;
    }
    /**
     * Holds the stroke's input points and width plus the segments and samples derived from them;
     * built records that samples has been filled.
     */
    public static class StrokePath {
        public List<Point2> points;
        public double width;
        public List<BezierSegment> segments;
        public List<SamplePoint> samples;
        public boolean built;
        public StrokePath(List<Point2> _points, double _width) {
            points = _points;
            width = _width;
            segments = new ArrayList<>();
            samples = new ArrayList<>();
            built = false;
        }
        public void buildSamples() {
            for (BezierSegment seg:this.segments) {
                samples.addAll(sampleSegment(seg));
            }
            built = true;
        }
        /**
         * Requires a non-empty, growable points list and changes it: it inserts one padding point
         * 10 pixels above the first point and appends one 10 pixels below the last, so every real
         * point has a neighbour on each side. Calling it again would pad again and append
         * duplicate segments; getSamples avoids this through built.
         */
        public void computeSegments() {
            Point2 offsetStartPoint = new Point2(points.get(0).x,points.get(0).y - 10);
            Point2 offsetEndPoint = new Point2(points.get(points.size() - 1).x,points.get(points.size() - 1).y + 10);
            points.add(0,offsetStartPoint);
            points.add(offsetEndPoint);
            List<Point2> controlPoints = new ArrayList<>();
            for (int i = 0; i < points.size() - 2; i++) {
                int ax = points.get(i).x;
                int ay = points.get(i).y;
                int bx = points.get(i+1).x;
                int by = points.get(i+1).y;
                int cx = points.get(i+2).x;
                int cy = points.get(i+2).y;
                // dxDivTwo holds half of ay−cy and dyDivTwo half of ax−cx, truncated. Both control
                // points for b lie on the line through b parallel to the a–c chord, offset by that
                // half-chord times width/2. Example: a=(0,0), b=(2,2), c=(4,0) and width 2 give
                // controls (0,2) and (4,2).
                int dxDivTwo = (ay - cy) / 2;
                int dyDivTwo = (ax - cx) / 2;
                Point2 firstControlPointForB = new Point2((int)(bx + dyDivTwo * width / 2),(int)(by + dxDivTwo * width / 2));
                Point2 secondControlPointForB = new Point2((int)(bx - dyDivTwo * width / 2),(int)(by - dxDivTwo * width / 2));
                controlPoints.add(firstControlPointForB);
                controlPoints.add(secondControlPointForB);
            }
            // Each point b produced a pair of controls. Dropping the first control of the first
            // real point and the second control of the last leaves, in order, the second control
            // of point k followed by the first control of point k+1 for each consecutive pair.
            controlPoints.remove(0);
            controlPoints.remove(controlPoints.size() - 1);
            // i covers every real point except the last, so n original points give n−1 segments
            // and a single point gives none.
            for (int i = 1; i < points.size() - 2; i++) {
                Point2 firstControlPoint = controlPoints.remove(0);
                Point2 secondControlPoint = controlPoints.remove(0);
                BezierSegment seg = new BezierSegment();
                seg.start = points.get(i);
                seg.control1 = firstControlPoint;
                seg.control2 = secondControlPoint;
                seg.end = points.get(i+1);
                segments.add(seg);
            }
        }
        /**
         * Computes segments and samples on the first call and returns the same list afterwards;
         * later changes to points are not reflected.
         */
        public List<SamplePoint> getSamples() {
            if (!this.built) {
                this.computeSegments();
                this.buildSamples();
            }
            return samples;
        }
    }
    static double[] bernsteinWeights(double offset) {
        double [] result = new double[4];
        result[0] = offset * offset * offset;
        result[1] = 3 * offset * offset * (1 - offset);
        result[2] = 3 * offset * (1 - offset) * (1 - offset);
        result[3] = (1 - offset) * (1 - offset) * (1 - offset);
        return result;
    }

    /**
     * Returns an inclusive pixel line. Horizontal and vertical lines are emitted in ascending
     * coordinate order. Other lines use an error-accumulating Bresenham walk, with the axes
     * swapped for steep lines so that x is the major axis.
     */
    public static List<Point2> rasterLine(Point2 start, Point2 end) {
        List<Point2> result = new ArrayList<>();
        if (end.y == start.y) {
            for(int i = Math.min(start.x,end.x); i <= Math.max(start.x,end.x); i++) {
                result.add(new Point2(i,start.y));
            }
            return result;
        }
        if (end.x == start.x) {
            for(int i = Math.min(start.y,end.y); i <= Math.max(start.y,end.y); i++) {
                result.add(new Point2(start.x,i));
            }
            return result;
        }
        boolean steep = (Math.abs(end.y - start.y) > Math.abs(end.x - start.x));
        if (steep) {
            start = new Point2(start.y,start.x);
            end = new Point2(end.y,end.x);
        }
        // walk from the point with the smaller x (end) to the one with the larger x (start)
        if (start.x <= end.x) {
            Point2 tmp = end;
            end = start;
            start = tmp;
        }
        int dx = start.x - end.x;
        int dy = Math.abs(start.y - end.y);
        double error = 0;
        // Error added per step; y moves one step whenever the accumulated error reaches 0.5.
        // Example: (0,0)-(4,2) has deltaError 0.5 and yields (0,0),(1,1),(2,1),(3,2),(4,2).
        double deltaError = (double) dy / (double) dx;
        int yStep;
        int y = end.y;
        if (end.y >= start.y) {
            yStep = -1;
        } else {
            yStep = 1;
        }
        for (int x = end.x; x <= start.x; x++) {
            // Undoes the axis swap for steep lines; output order follows the walk from the smaller
            // major-axis coordinate, not the argument order.
            Point2 point = steep ? new Point2(y, x) : new Point2(x, y);
            result.add(point);
            error = error + deltaError;
            if (error >= 0.5) {
                y = y + yStep;
                error = error - 1;
            }
        }
        return result;
    }
    /**
     * Runs kmeans with an empty tag, max_iterations 20 and a centroid-shift threshold of 1.0.
     */
    public static Map<RgbColor, Cluster> clusterColors(List<RgbColor> dataPoints,int num_clusters) {
        return kmeans(dataPoints,num_clusters,"",20,1.0);
    }
    /**
     * Seeds one Cluster per color returned by ArrayUtils.pickRandomDistinct, then alternates
     * between assigning every data point to its nearest centroid and recomputing the centroids.
     * The loop condition allows max_iterations + 1 passes, and it ends early once the largest
     * centroid shift is at or below the threshold. It needs at least one seed cluster, since
     * clusters.get(0) is read for every point. The returned map reflects the last assignment pass,
     * which used the centroids from before their final update.
     */
    public static Map<RgbColor, Cluster> kmeans(List<RgbColor> dataPoints, int num_clusters, String title, int max_iterations, double maxCentroidDeltaConvergenceThreshold) {
        Log.d("DEDE","kmeans: started:" + dataPoints);
        Set<RgbColor> sample = ArrayUtils.pickRandomDistinct(dataPoints, num_clusters);
        Log.d("DEDE","kmeans: sample ");
        List<Cluster> clusters = new ArrayList<>();
        for (RgbColor point: sample) {
            Cluster cl = new Cluster(point,title);
            clusters.add(cl);
        }
        Map<RgbColor, Cluster> colorsClusters = new HashMap<>();
        int iteration = 0;
        while (iteration <= max_iterations) {
            int numClusters = clusters.size();
            iteration++;
            for (Cluster cluster:clusters) {
                cluster.clearMembers();
            }
            for (RgbColor point:dataPoints) {
                RgbColor nearestCentroid = clusters.get(0).centroid;
                double nearestDistance = RgbColor.distance(point,nearestCentroid);
                int nearestCentroidId = 0;
                // Strict < keeps the lowest index on ties; index 0 is checked again but cannot
                // replace itself.
                for (int i = 0; i < numClusters; i++) {
                    RgbColor curCentroid = clusters.get(i).centroid;
                    double currentDistance = RgbColor.distance(point,curCentroid);
                    if (currentDistance < nearestDistance) {
                        nearestCentroidId = i;
                        nearestDistance = currentDistance;
                    }
                }
                Cluster currentCluster = clusters.get(nearestCentroidId);
                currentCluster.addMember(point);
                colorsClusters.put(point,currentCluster);
            }
            double totalMagnitude = 0;
            for (Cluster cluster:clusters) {
                // Keeps the largest shift of any single centroid rather than a sum of shifts.
                totalMagnitude = Math.max(totalMagnitude,cluster.updateCentroid());
            }
            if (totalMagnitude > maxCentroidDeltaConvergenceThreshold) {
                continue;
            } else {
                break;
            }
        }
        return colorsClusters;
    }
    /**
     * One k-means group: centroid moves each pass, members is rebuilt each pass, tag carries the
     * caller's title and representative caches the member nearest the centroid.
     */
    public static class Cluster {
        public Set<RgbColor> members;
        public RgbColor representative;
        public RgbColor centroid;
        public String tag;
        public Cluster(RgbColor centroid, String tag) {
            this.centroid = centroid;
            this.tag = tag;
            members = new HashSet<>();
        }
        /**
         * Computed once and then cached; later centroid or member changes do not refresh it. Only
         * members closer than 1024 to the centroid qualify, so an empty cluster, or one whose
         * members are all that far away, yields null.
         */
        public RgbColor findRepresentative () {
            if (representative == null) {
                double minDist = 1024;
                for (RgbColor point:members) {
                    double dist = RgbColor.distance(point,centroid);
                    if (dist < minDist) {
                        representative = point;
                        minDist = dist;
                    }
                }
            }
            return representative;
        }
        public void addMember(RgbColor pixel) {
            members.add(pixel);
        }
        public void clearMembers() {
            members.clear();
        }
        /**
         * Moves the centroid to the truncated integer mean of the members and returns how far it
         * moved, e.g. members with red 10 and 11 give red 21/2 = 10. An empty cluster keeps its
         * centroid and reports 0, so it never delays convergence.
         */
        public double updateCentroid() {
            int r = 0;
            int g = 0;
            int b = 0;
            int n = members.size();
            if (n == 0) {
                return 0.0;
            }
            for (RgbColor pt:members) {
                r += pt.red;
                g += pt.green;
                b += pt.blue;

            }
            r = r / n;
            g = g / n;
            b = b / n;
            RgbColor oldCentroid = this.centroid;
            this.centroid = new RgbColor(r,g,b);
            return RgbColor.distance(oldCentroid,this.centroid);
        }
    }
    // midpoint circle: each step adds the eight symmetric points of (x, y)
    public static Set<Point2> circlePoints(int radius) {
        // Error term of the midpoint circle in its 3 − 2r form. Points are relative to the origin,
        // and the set removes repeats on the axes and diagonals. Radius 1 yields the four points
        // (0,±1) and (±1,0), radius 0 yields only (0,0), and a negative radius yields an empty
        // set.
        int error = 3 - radius * 2;
        int y = radius;
        Set<Point2> result = new HashSet<>();
        int x = 0;
        while(x <= y) {
            result.add(new Point2(x, -y));
            result.add(new Point2(y, -x));
            result.add(new Point2(y, x));
            result.add(new Point2(x, y));
            result.add(new Point2(-x, y));
            result.add(new Point2(-y, x));
            result.add(new Point2(-y, -x));
            result.add(new Point2(-x, -y));
            if (error < 0) {
                error += x * 4 + 6;
            } else {
                error += (x - y) * 4 + 10;
                y--;
            }
            x += 1;
        }
        return result;
    }

/*Ramer-Douglas-Peucker point simplification (looped instead of recursive) */
    public static class Simplifier {
        public List<Point2> points;
        public double tolerance;
        public int maxPoints;
        /**
         * Indices into points chosen so far. The constructor adds the first and last index, and
         * simplify sorts the list before mapping it back to points.
         */
        public List<Integer> keptIndices;
        public Simplifier(List<Point2> _points, double _tolerance, int _maxPoints) {
            points = _points;
            tolerance = _tolerance;
            maxPoints = _maxPoints;
            keptIndices = new ArrayList<>(Arrays.asList(new Integer[]{0,points.size() - 1}));
        }
        /**
         * Distance from point to the infinite line through lineStart and lineEnd, computed as
         * twice the triangle area over the segment length. Example: (1,1) against (0,0)-(2,0)
         * gives 2/2 = 1. Equal line endpoints divide by zero and give an infinite or NaN double.
         */
        double perpendicularDistance(Point2 point, Point2 lineStart, Point2 lineEnd) {
            int x0 = point.x;
            int y0 = point.y;
            int x1 = lineStart.x;
            int y1 = lineStart.y;
            int x2 = lineEnd.x;
            int y2 = lineEnd.y;
            double area = Math.abs(x0 * (y2 - y1) - y0 * (x2 - x1) + x2 * y1 - y2 * x1);
            double denom = Math.sqrt((y2 - y1) * (y2 - y1) + (x2 - x1) * (x2 - x1));
            return area / denom;
        }
        // finds the farthest point -- only returns it if it is at least tol from the line:
        int farthestPoint(int si, int ei) {
            if (si == ei) return -1;
            int maxdiIndex = -1;
            double maxdi = -1;
            // Only strictly interior indices are examined; adjacent endpoints leave maxdi at −1,
            // which falls below any non-negative tolerance.
            for (int i = si + 1; i < ei; i++) {
                double di = perpendicularDistance(points.get(i),points.get(si),points.get(ei));
                if (di > maxdi) {
                    maxdiIndex = i;
                    maxdi = di;
                }
            }
            if (maxdi < tolerance) return -1;
            // Records the found index in keptIndices as a side effect, so simplify does not add it
            // itself.
            if (maxdiIndex >= 0) keptIndices.add(maxdiIndex);
            return maxdiIndex;
        }
        public List<Point2> simplify() {
            // push and removeFirst both work on the head of the deque, so ranges are processed
            // last-in first-out, with the right half handled before the left.
            Deque<Point2> pendingRanges = new ArrayDeque<>();
            pendingRanges.push(new Point2(0,points.size() - 1));
            // Each pass adds at most one index, so the loop stops once the cap min(maxPoints,
            // points.size()) is reached, possibly leaving ranges unsplit; a cap below 2 skips
            // splitting entirely.
            while (!pendingRanges.isEmpty() && keptIndices.size() < Math.min(maxPoints,points.size())) {
                Point2 current = pendingRanges.removeFirst();
                int fpIndex = farthestPoint(current.x, current.y);
                // A found index is always above the range start, so this test only excludes the −1
                // sentinel.
                if (fpIndex > 0) {
                    pendingRanges.push(new Point2(current.x,fpIndex));
                    pendingRanges.push(new Point2(fpIndex,current.y));
                }
            }
            // Indices are found out of order; sorting restores the input order of the kept points.
            Collections.sort(keptIndices);
            List<Point2> result = new ArrayList<>();
            for (int i = 0; i < keptIndices.size(); i++) {
                result.add(points.get(keptIndices.get(i)));
            }
            return result;
        }
    }
}
