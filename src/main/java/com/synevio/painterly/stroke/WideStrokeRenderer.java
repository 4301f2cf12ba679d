/*
 * Picks one of three wide brush textures at random for each stroke. loadTextures must run, after
 * BrushTexture.setAppContext, before construction, because an empty textures list makes get throw.
 */
package com.synevio.painterly.stroke;

import com.synevio.painterly.CurveMath;
import com.synevio.painterly.R;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.grid.Grid;
import com.synevio.painterly.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class WideStrokeRenderer extends StrokeRenderer {
    static int[] resIds = new int[]{
            R.drawable.s_wide_1,
            R.drawable.s_wide_2,
            R.drawable.s_wide_3
    };

    static List<BrushTexture> textures = new ArrayList<>();

    public WideStrokeRenderer(List<CurveMath.SamplePoint> sample,
                              int strokeSize, RgbColor color, Grid orginGrid) {
        super(sample, strokeSize, color, orginGrid);
        // For alphas up to 255, alpha > threshold never holds, so every pixel is blended with the
        // board.
        threshold = 255;
        int randIndex = ArrayUtils.randomInRange(0, textures.size() - 1);
        this.brush = textures.get(randIndex);
    }

    static public void loadTextures() {
        for (int resId: resIds) {
            BrushTexture texture = new BrushTexture(resId);
            textures.add(texture);
        }
    }
}
