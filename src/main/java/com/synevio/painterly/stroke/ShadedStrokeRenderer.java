/*
 * Lays a base-color stroke only on pixels whose red is at least the paint's red, blending where
 * the brush alpha is at or below 240. Each pixel is scored by how much closer it brings the board
 * to the grid's target colors. Strokes with fewer samples than twice their size draw from the
 * small texture pool, and longer ones from the large pool. Outside the listener region the stroke
 * paints a lighter gray set by a random strength instead. loadTextures must run, after
 * BrushTexture.setAppContext, before construction.
 */
package com.synevio.painterly.stroke;

import com.synevio.painterly.CurveMath;
import com.synevio.painterly.R;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.grid.Grid;
import com.synevio.painterly.utils.ArrayUtils;
import com.synevio.painterly.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class ShadedStrokeRenderer extends StrokeRenderer {

    static int[] largeResIds = new int[]{
            R.drawable.s_shaded_large_1,
            R.drawable.s_shaded_large_2,
            R.drawable.s_shaded_large_3,
            R.drawable.s_shaded_large_4,
            R.drawable.s_shaded_large_5,
    };
    static int[] smallResIds = new int[]{
            R.drawable.s_shaded_small_1,
            R.drawable.s_shaded_small_2,
            R.drawable.s_shaded_small_3,
    };

    static List<BrushTexture> largeTextures = new ArrayList<>();
    static List<BrushTexture> smallTextures = new ArrayList<>();

    /**
     * Set for each stroke from ArrayUtils.randomInRange(1, 4); each step lightens the
     * out-of-region gray by 16.
     */
    public int strength = 0;

    public ShadedStrokeRenderer(List<CurveMath.SamplePoint> sample,
                              int strokeSize, RgbColor color, Grid orginGrid) {
        super(sample, strokeSize, color, orginGrid);
        threshold = 240;
        strength = ArrayUtils.randomInRange(1, 4);
        int randIndex;
        List<BrushTexture> texturePool;
        // With strokeSize 11, a stroke of 21 samples uses the small pool and one of 22 samples
        // uses the large pool.
        if (sample.size() < strokeSize * 2) {
            randIndex = ArrayUtils.randomInRange(0, smallTextures.size() - 1);
            texturePool = smallTextures;
        } else {
            randIndex = ArrayUtils.randomInRange(0, largeTextures.size() - 1);
            texturePool = largeTextures;
        }
        this.brush = texturePool.get(randIndex);
    }

    static public void loadTextures() {
        for (int resId: largeResIds) {
            BrushTexture texture = new BrushTexture(resId);
            largeTextures.add(texture);
        }
        for (int resId: smallResIds) {
            BrushTexture texture = new BrushTexture(resId);
            smallTextures.add(texture);
        }
    }

    @Override
    public void paintPixel(int x, int y, int alpha, RgbColor[][] source) {
        RgbColor paintColor;
        if (!BitmapUtils.isInsideGrid(x, y)) {
            return;
        }
        Point2 pixel = new Point2(x, y);
        if (visited.contains(pixel)) {
            return;
        }
        visited.add(pixel);
        if (listener != null) {
            if (!listener.contains(x, y)) {
                // All three channels come from baseColor.red, so red 100 and strength 3 give the
                // gray (148, 148, 148), capped at 255.
                paintColor = new RgbColor(
                        Math.min(255, baseColor.red + strength * 16),
                        Math.min(255, baseColor.red + strength * 16),
                        Math.min(255, baseColor.red + strength * 16)
                );
            } else {
                paintColor = baseColor;
            }
        } else {
            paintColor = baseColor;
        }
        // A pixel whose current red is already below the paint's red is left untouched and not
        // counted, though it stays visited.
        if (source[x][y].red < paintColor.red) {
            return;
        }
        if (alpha <= threshold) {
            paintColor = RgbColor.blend(source[x][y], paintColor, alpha);
        }

        pending.add(new PendingPixel(pixel, paintColor));

        int oldError = RgbColor.averageDifference(this.source.targetColors[x][y], source[x][y]);
        int newError = RgbColor.averageDifference(this.source.targetColors[x][y], paintColor);
        // oldError - newError is positive when the new color is closer to the target than the
        // current one, so error sums the improvement.
        error += oldError - newError;
        pixelCount += 1;
    }
}
