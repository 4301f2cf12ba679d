/*
 * Lays no ink of its own. A stroke over pixels already set in the mask's visitMask marks them with
 * eraseColor and adds penalty to error, and every other pixel it reaches gets skipColor.
 * MaskStrokeRenderer.commit then clears the erased cells from visitMask, while alphasAt hides the
 * outer parts of the cross-section near both tips of the stroke.
 */
package com.synevio.painterly.stroke;

import com.synevio.painterly.CurveMath;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.grid.Grid;
import com.synevio.painterly.utils.BitmapUtils;

import java.util.List;

public class EdgeStrokeRenderer extends MaskStrokeRenderer {
    public static int penalty = 10;
    public EdgeStrokeRenderer(List<CurveMath.SamplePoint> sample,
                              int strokeSize, RgbColor color, Grid orginGrid) {
        super(sample, strokeSize, color, orginGrid);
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
        // The pixel is marked visited before the listener check, so a pixel outside the listener
        // region stays excluded for the rest of this stroke.
        visited.add(pixel);
        if (listener != null) {
            if (!listener.contains(x, y)) {
                return;
            }
        }
        paintColor = skipColor;
        // Erasing needs both an existing mask bit and a nonzero alpha, so the zeroed ends from
        // alphasAt never erase.
        if (mask.visitMask[x][y] && alpha > 0) {
            paintColor = eraseColor;
            error += penalty;
        }
        pixelCount += 1;
        pending.add(new PendingPixel(pixel, paintColor));
    }

    @Override
    public int[] alphasAt(double positionRatio) {
        int[] alphaArray = new int[length];
        for (int i = 0; i < length; ++i) {
            alphaArray[i] = 255;
        }
        int offset = 0;
        // Within the first and last tenth of the stroke, offset grows toward the tip. With length
        // 10 and ratio 0.05, offset = (1 - 0.5) * 10 / 2 = 2.5 → 2, which zeroes indices 0, 1, 8
        // and 9. At ratio 0 the offset is length / 2.
        if (positionRatio < 0.1) {
            offset = (int) ((1 - positionRatio * 10) * length / 2.0);
        } else if (positionRatio > 0.9) {
            offset = (int) ((positionRatio * 10 - 9) * length / 2.0);
        }

        for (int i = 0; i < offset; ++i) {
            alphaArray[i] = 0;
            alphaArray[length - i - 1] = 0;
        }
        return alphaArray;
    }
}
