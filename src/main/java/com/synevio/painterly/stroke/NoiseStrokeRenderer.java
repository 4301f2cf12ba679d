/*
 * Scatters ink-tinted dots at random over the stroke, with a per-pixel chance taken from density
 * and alpha, and adds penalty to error for every dot. Pixels already set in mask.visitMask are
 * never dotted, and fixedMask cells get half the chance. MaskStrokeRenderer.commit then sets
 * visitMask for each dot.
 */
package com.synevio.painterly.stroke;

import com.synevio.painterly.CurveMath;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.grid.Grid;
import com.synevio.painterly.utils.ArrayUtils;
import com.synevio.painterly.utils.BitmapUtils;

import java.util.List;
import java.util.Random;

public class NoiseStrokeRenderer extends MaskStrokeRenderer {
    static int penalty = 10;
    public double density = 0;

    public NoiseStrokeRenderer(List<CurveMath.SamplePoint> sample,
                              int strokeSize, RgbColor color, Grid orginGrid) {
        super(sample, strokeSize, color, orginGrid);
    }

    /**
     * v scales the random factor: with a drawn value of 10 and v 1.0 the factor is 1.0, and the
     * ink color (112, 97, 54) comes back unchanged.
     */
    public static RgbColor scaleColor(double v) {
        // one random factor shared by all channels
        double factor = ArrayUtils.randomInRange(6, 14) / 10.0 * v;
        RgbColor ink = MaskStrokeRenderer.inkColor;
        return new RgbColor(
                (int) (ink.red * factor),
                (int) (ink.green * factor),
                (int) (ink.blue * factor)
        );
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

        // With density 0.8 and alpha 255, cutoff is 0.8; on a fixedMask cell it drops to 0.4.
        double cutoff = density * alpha / 255.0;
        if (mask.fixedMask[x][y]) {
            cutoff /= 2.0;
        }
        Random r = new Random();
        // nextDouble lies in [0, 1), so cutoff acts as the chance of painting, and a cutoff of 1
        // or more always paints an unmasked pixel.
        if (r.nextDouble() > cutoff || mask.visitMask[x][y]) {
            paintColor = skipColor;
        } else {
            // Above 0.5 the color darkens in proportion, so a cutoff of 0.8 gives v = 0.625.
            paintColor = scaleColor(cutoff > 0.5 ? 0.5 / cutoff : 1.0);
            error += penalty;
        }
        pixelCount += 1;
        pending.add(new PendingPixel(pixel, paintColor));
    }

    @Override
    public int[] alphasAt(double positionRatio) {
        // positionRatio is ignored, so the same edge ramp is used along the whole stroke. With
        // length 10 the alphas are 204, 229, seven values of 255, then 229, because positions 0.2
        // and 0.8 themselves fall in the flat middle.
        int[] alphaArray = new int[length];

        for (int i = 0; i < length; ++i) {
            double tempPos = i * 1.0 / length;
            if (tempPos < 0.2) {
                alphaArray[i] = (int) ((tempPos + 0.8) * 255);
            } else if(tempPos > 0.8) {
                alphaArray[i] = (int) ((1.8 - tempPos) * 255);
            } else {
                alphaArray[i] = 255;
            }
        }

        return alphaArray;
    }
}
