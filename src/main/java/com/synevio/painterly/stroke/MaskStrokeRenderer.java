/*
 * Base for renderers whose pending pixels carry sentinel colors. skipColor means the board cell is
 * left alone, while eraseColor is written and clears the matching mask.visitMask cell. commit
 * applies these to the board, the act array and mask, and mask must be assigned before commit
 * runs.
 */
package com.synevio.painterly.stroke;

import com.synevio.painterly.CurveMath;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.grid.Grid;
import com.synevio.painterly.mesh.BasePainter;

import java.util.List;

public class MaskStrokeRenderer extends StrokeRenderer {
    public static RgbColor
            skipColor = new RgbColor(254, 254, 254),
            eraseColor = new RgbColor(255, 255, 255),
            inkColor = new RgbColor(112, 97, 54);
    public BasePainter mask;
    public MaskStrokeRenderer(List<CurveMath.SamplePoint> sample, int strokeSize,
                              RgbColor color, Grid orginGrid) {
        super(sample, strokeSize, color, orginGrid);
    }

    @Override
    public void commit(RgbColor[][] source, boolean[][] act) {

        // Every pending pixel sets act, including skipped ones, but unlike StrokeRenderer.commit
        // no listener is notified.
        for (PendingPixel pixel: pending) {
            if (!pixel.paint.equals(skipColor)) {
                Point2 point = pixel.point;
                source[point.x][point.y] = pixel.paint;
            }
            Point2 point = pixel.point;
            act[point.x][point.y] = true;
            if (pixel.paint.equals(eraseColor)) {
                mask.visitMask[point.x][point.y] = false;
            } else if (!pixel.paint.equals(skipColor)){
                mask.visitMask[point.x][point.y] = true;
            }
        }
    }
}
