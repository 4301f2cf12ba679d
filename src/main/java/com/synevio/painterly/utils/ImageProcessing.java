/*
 * Bitmap helpers: a CPU Sobel edge map, single-pass GPUImage filters, face and eye boxes from
 * Android's FaceDetector, and tracing of white-pixel outlines. The GPUImage methods build a
 * GPUImage on appContext, so init must run first. detectFaces scales its boxes into a square grid
 * of AppConstants.thumbnailSize. findContours scans exactly that square and fills the caller's
 * visited set in place.
 */
package com.synevio.painterly.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.FaceDetector;
import android.util.Log;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.Rect2;
import com.synevio.painterly.core.RgbColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImage;

public class ImageProcessing {
    public static Context appContext;

    public static void init(Application application) {
        appContext = application;
    }

    /** Sobel gradient, on the strongest colour channel, at or above which a pixel is an edge. */
    public static final int EDGE_THRESHOLD = 160;

    /**
     * Edge map of the bitmap, the same size: edge pixels pure white, the rest black. Computed on
     * the CPU with a Sobel filter on each colour channel, so that colours of the same grey are told
     * apart; the border pixels stay black.
     */
    public static Bitmap detectEdges(Bitmap in) {
        int w = in.getWidth();
        int h = in.getHeight();
        int[] argb = new int[w * h];
        in.getPixels(argb, 0, w, 0, 0, w, h);
        int[] edges = new int[w * h];
        // Starting black matters because the one-pixel border is never written. A pixel set white
        // by any channel stays white.
        java.util.Arrays.fill(edges, Color.BLACK);
        int[] level = new int[w * h];
        // Shifts 0, 8 and 16 pick the blue, green and red bytes of each pixel; alpha is never
        // examined.
        for (int shift = 0; shift <= 16; shift += 8) {
            for (int i = 0; i < argb.length; i++) {
                level[i] = (argb[i] >> shift) & 0xff;
            }
            // These bounds keep the 3x3 window inside the image, so a bitmap only 1 or 2 pixels
            // wide or high comes back all black.
            for (int y = 1; y < h - 1; y++) {
                for (int x = 1; x < w - 1; x++) {
                    int i = y * w + x;
                    // gx is the right column minus the left and gy the lower row minus the upper,
                    // each weighted 1, 2, 1; i - w is the row above.
                    int gx = level[i - w + 1] + 2 * level[i + 1] + level[i + w + 1]
                            - level[i - w - 1] - 2 * level[i - 1] - level[i + w - 1];
                    int gy = level[i + w - 1] + 2 * level[i + w] + level[i + w + 1]
                            - level[i - w - 1] - 2 * level[i - w] - level[i - w + 1];
                    // Comparing squares avoids a square root, and the largest sum, 2 * 1020 *
                    // 1020, fits an int. A vertical step from 0 to 40 gives gx = 40 + 80 + 40 =
                    // 160, exactly the threshold, so it is an edge; a step of 39 is not.
                    if (gx * gx + gy * gy >= EDGE_THRESHOLD * EDGE_THRESHOLD) {
                        edges[i] = Color.WHITE;
                    }
                }
            }
        }
        return Bitmap.createBitmap(edges, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Runs one grayscale pass at the filter's default settings. This method and the three below
     * build a fresh GPUImage on appContext on each call.
     */
    public static Bitmap applyGrayscale(Bitmap input) {
        GPUImage filter = new GPUImage(appContext);
        filter.setImage(input);
        filter.setFilter(new jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter());
        return filter.getBitmapWithFilterApplied();
    }

    public static Bitmap applySobelEdges(Bitmap input) {
        GPUImage filter = new GPUImage(appContext);
        filter.setImage(input);
        filter.setFilter(new jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter());
        return filter.getBitmapWithFilterApplied();
    }

    public static Bitmap applyGaussianBlur(Bitmap input) {
        GPUImage filter = new GPUImage(appContext);
        filter.setImage(input);
        filter.setFilter(new jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter());
        return filter.getBitmapWithFilterApplied();
    }

    public static Bitmap applyLuminanceThreshold(Bitmap input) {
        GPUImage filter = new GPUImage(appContext);
        filter.setImage(input);
        filter.setFilter(new jp.co.cyberagent.android.gpuimage.filter.GPUImageLuminanceThresholdFilter());
        return filter.getBitmapWithFilterApplied();
    }

    /**
     * Holds boxes in thumbnail-grid coordinates; eyeRects[2 * i] and eyeRects[2 * i + 1] are the
     * left and right eyes of faceRects[i].
     */
    static public class FaceRegions {
        public Rect2[] faceRects;  // Size: faceCount
        public Rect2[] eyeRects;   // Size: faceCount * 2

        public FaceRegions(Rect2[] faceRects, Rect2[] eyeRects) {
            this.faceRects = faceRects;
            this.eyeRects = eyeRects;
        }
    }

    public static FaceRegions detectFaces(Bitmap in) {
        int width = in.getWidth();
        int height = in.getHeight();
        // At most five faces are reported; findFaces fills only the first faceCount slots of the
        // array.
        int maxNumberFace = 5;

        FaceDetector faceDetector = new FaceDetector(width, height, maxNumberFace);
        FaceDetector.Face[] faces = new FaceDetector.Face[maxNumberFace];

        // Android's FaceDetector accepts only RGB_565 bitmaps, hence the copy.
        int faceCount = faceDetector.findFaces(BitmapUtils.copyAsRgb565(in), faces);
        Log.e("FACES", "extractFaceFeatures: " + faceCount);

        // If no faces are found, both arrays are empty.
        Rect2[] faceRects = new Rect2[faceCount];
        Rect2[] eyeRects = new Rect2[faceCount * 2];

        // Maps source pixels to grid cells on each axis separately: a bitmap twice as wide as
        // thumbnailSize gives ratioX 0.5.
        double ratioX = (1.0 * AppConstants.thumbnailSize) / in.getWidth();
        double ratioY = (1.0 * AppConstants.thumbnailSize) / in.getHeight();

        for (int i = 0;i < faceCount;i++) {
            FaceDetector.Face face = faces[i];

            PointF point = new PointF();
            face.getMidPoint(point);

            float eyesDistance = face.eyesDistance();

            // The face box is a square reaching eyesDistance each way from the midpoint, then
            // scaled and truncated; arguments go x min, x max, y min, y max. With midpoint (100,
            // 80), eyesDistance 40 and both ratios 0.5, x runs 30 to 70 and y 20 to 60.
            faceRects[i] = new Rect2(
                    (int)((point.x - eyesDistance) * ratioX),
                    (int)((point.x + eyesDistance) * ratioX),
                    (int)((point.y - eyesDistance) * ratioY),
                    (int)((point.y + eyesDistance) * ratioY));

            int leftEyeX = (int)(point.x - eyesDistance / 2.0);
            int rightEyeX = (int)(point.x + eyesDistance / 2.0);

            // The eyes sit half of eyesDistance left and right of the midpoint, on its row, with
            // square boxes of side eyesDistance. In the example the eyes are at x 80 and 120, so
            // the left box spans x 30 to 50 and y 30 to 50, and the right box x 50 to 70.
            eyeRects[i * 2  + 0] = new Rect2(
                    (int)((leftEyeX - (int)(eyesDistance / 2.0f)) * ratioX),
                    (int)((leftEyeX + (int)(eyesDistance / 2.0f)) * ratioX),
                    (int)((point.y - (int)(eyesDistance / 2.0f)) * ratioY),
                    (int)((point.y + (int)(eyesDistance / 2.0f)) * ratioY));

            eyeRects[i * 2  + 1] = new Rect2(
                    (int)((rightEyeX - (int)(eyesDistance / 2.0f)) * ratioX),
                    (int)((rightEyeX + (int)(eyesDistance / 2.0f)) * ratioX),
                    (int)((point.y - (int)(eyesDistance / 2.0f)) * ratioY),
                    (int)((point.y + (int)(eyesDistance / 2.0f)) * ratioY));
        }

        return new FaceRegions(faceRects, eyeRects);
    }

    static public class ContourPath {
        public List<Point2> points;

        public ContourPath() {
            points = new ArrayList<>();
        }

        public void addPoint(final Point2 point) {
            points.add(point);
        }
    }

    /**
     * Scans the grid column by column. Each white pixel not yet in visitedPoints seeds a contour,
     * which is followed through its neighbours until it returns to the seed, hits a visited pixel
     * or finds no white neighbour. Set lookups rely on Point2's equals and hashCode.
     */
    public static List<ContourPath> findContours(final Bitmap bitmap, final Set<Point2> visitedPoints) {
        // Traces the outline of each white region by walking its 8-neighbourhood clockwise.
        List<ContourPath> contours = new ArrayList<>();

        // Neighbour offsets as (dx, dy), each 45 degrees on from the last and starting at the left
        // neighbour; index + 1 modulo 8 gives the next one around the ring.
        final int[][] directions = new int[][]{{-1, 0}, {-1, 1}, {0, 1}, {1, 1}, {1, 0}, {1, -1}, {0, -1}, {-1, -1}};
        Map<Integer, Integer> directionMap = new HashMap<>();
        for (int i = 0; i < directions.length; i++) {
            // dx * 10 + dy is distinct for every offset, so the map turns an offset back into its
            // index: (-1, 1) gives key -9 and index 1.
            directionMap.put(directions[i][0] * 10 + directions[i][1], i);
        }

        // getPixel rejects coordinates outside the bitmap, so the bitmap must be at least
        // thumbnailSize square.
        final int gridSize = AppConstants.thumbnailSize;
        for (int curX = 0; curX < gridSize; curX ++) {
            for (int curY = 0; curY < gridSize; curY ++) {
                RgbColor color = RgbColor.fromColorInt(bitmap.getPixel(curX, curY));
                final Point2 curPoint = new Point2(curX, curY);
                if (!color.isWhite() || visitedPoints.contains(curPoint)) {
                    continue;
                } else {
                    // The current pixel starts a new contour.
                    final int startX = curX;
                    final int startY = curY;
                    int currentX = curX;
                    int currentY = curY;
                    // The first backtrack point is the left neighbour, index 0. Only its offset is
                    // used, so x = -1 at the left edge causes no problem.
                    int previousX = curX + directions[0][0];
                    int previousY = curY + directions[0][1];
                    ContourPath newContour = new ContourPath();
                    newContour.addPoint(curPoint);
                    visitedPoints.add(curPoint);

                    boolean foundNext = true;
                    while (foundNext) {
                        // Consecutive ring positions touch each other, so the backtrack point is
                        // always a neighbour of the current pixel and this lookup finds a key.
                        int newDirIdx = directionMap.get((previousX - currentX) * 10 + (previousY - currentY));
                        boolean foundInDirection = false;
                        // Find the first white pixel clockwise.
                        for (int clockwiseIndex = 1; clockwiseIndex < 8; clockwiseIndex++) {
                            // The backtrack position itself is skipped: with the backtrack at
                            // index 7, indices 0 to 6 are tried in that order.
                            int idx = (newDirIdx + clockwiseIndex) % 8;
                            int nextX = currentX + directions[idx][0];
                            int nextY = currentY + directions[idx][1];
                            // Positions off the grid count as non-white and are never passed to
                            // getPixel.
                            if (!BitmapUtils.isInsideGrid(nextX, nextY) || !RgbColor.fromColorInt(bitmap.getPixel(nextX, nextY)).isWhite()) {
                                // The last non-white neighbour becomes the backtrack pixel.
                                previousX = nextX;
                                previousY = nextY;
                                continue;
                            }
                            // Found a pixel with white color.
                            final Point2 nextPoint = new Point2(nextX, nextY);

                            // If the trace ends on a visited pixel, even one from an earlier
                            // contour, that pixel is not added again.
                            if ((nextX == startX && nextY == startY) || visitedPoints.contains(nextPoint)) {
                                // A closed contour has been obtained.
                                foundNext = false;
                            } else {
                                // Add the new Point into contour.
                                newContour.addPoint(nextPoint);
                                visitedPoints.add(nextPoint);
                                Log.i("Contour", "Add point:" + nextX + ":" + nextY + "SET:" + visitedPoints.size());
                                currentX = nextX;
                                currentY = nextY;
                            }
                            foundInDirection = true;
                            break;
                        }

                        if (foundInDirection) {
                            continue;
                        }

                        // No white neighbour found; stop tracing.
                        foundNext = false;
                    }
                    // Every seed yields a contour, so an isolated white pixel gives a one-point
                    // path.
                    contours.add(newContour);
                }
            }
        }
        Log.i("Contour", "CONSOUR" + contours.size());
        return contours;
    }
}
