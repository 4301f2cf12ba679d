package com.synevio.painterly.grid;

import android.graphics.Bitmap;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.CurveMath;
import com.synevio.painterly.core.RgbColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The photo as the painters see it, indexed [x][y] on the thumbnailSize grid: targetColors holds
 * its own colours, which strokes are scored against; pixels and colors hold the colours quantised
 * to a palette, in which regions grow by exact colour equality.
 */
public class Grid {

    /** Number of main colours that prepare() keeps. */
    public static final int PALETTE_SIZE = 32;

    public RgbColor[][] pixels;
    public RgbColor[][] colors;
    public RgbColor[][] targetColors;

    /** The bitmap is already scaled to the grid. */
    public Grid(Bitmap scaled) {
        // The bitmap must be at least thumbnailSize in both directions, or getPixel throws
        // IllegalArgumentException.
        int size = AppConstants.thumbnailSize;
        targetColors = new RgbColor[size][size];
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                targetColors[x][y] = RgbColor.fromColorInt(scaled.getPixel(x, y));
            }
        }
        // All three fields share one array until prepare replaces pixels and colors; targetColors
        // keeps the photo.
        pixels = targetColors;
        colors = targetColors;
    }

    /** Grey level of a colour, 0 to 255. */
    protected static int grey(RgbColor c) {
        // The weights sum to 1000, so white gives 255. Pure red (255, 0, 0) gives 76245 / 1000 =
        // 76.
        return (c.red * 299 + c.green * 587 + c.blue * 114) / 1000;
    }

    /** Quantises the photo to a palette of its main colours. */
    public void prepare() {
        quantise(buildBlockMap(PALETTE_SIZE));
    }

    /** Replaces every pixel by the colour the map gives it. */
    protected void quantise(Map<RgbColor, RgbColor> map) {
        // The grid is square, so one length serves both axes.
        int size = pixels.length;
        RgbColor[][] quantised = new RgbColor[size][size];
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                // The map from buildBlockMap holds every colour in pixels, so no entry is null.
                quantised[x][y] = map.get(pixels[x][y]);
            }
        }
        pixels = quantised;
        colors = quantised;
    }

    /**
     * Maps every colour in pixels to one of at most k representatives, found by k-means.
     */
    public Map<RgbColor, RgbColor> buildBlockMap(int k) {
        // Duplicates are collapsed through RgbColor's equals and hashCode, so each colour is
        // clustered once.
        HashSet<RgbColor> distinct = new HashSet<>();
        for (RgbColor[] column : pixels) {
            for (RgbColor color : column) {
                distinct.add(color);
            }
        }
        List<RgbColor> points = new ArrayList<>(distinct);
        // k is capped by the number of distinct colours. A three-colour photo with k = 32 asks for
        // 3 clusters.
        Map<RgbColor, CurveMath.Cluster> clusters = CurveMath.clusterColors(points, Math.min(k, points.size()));
        Map<RgbColor, RgbColor> map = new HashMap<>();
        for (Map.Entry<RgbColor, CurveMath.Cluster> entry : clusters.entrySet()) {
            map.put(entry.getKey(), entry.getValue().findRepresentative());
        }
        return map;
    }
}
