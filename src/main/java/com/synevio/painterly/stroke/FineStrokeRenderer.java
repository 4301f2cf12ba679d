/*
 * Picks one of four fine brush textures at random for each stroke, and StrokeRenderer.alphasAt
 * samples it for the cross-section alphas. loadTextures must run, after
 * BrushTexture.setAppContext, before any construction, because with an empty textures list the get
 * call throws.
 */
package com.synevio.painterly.stroke;

import com.synevio.painterly.CurveMath;
import com.synevio.painterly.R;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.grid.Grid;
import com.synevio.painterly.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class FineStrokeRenderer extends StrokeRenderer {

    static int[] resIds = new int[]{
            R.drawable.s_fine_1,
            R.drawable.s_fine_2,
            R.drawable.s_fine_3,
            R.drawable.s_fine_4
    };
    static List<BrushTexture> textures = new ArrayList<>();

    public FineStrokeRenderer(List<CurveMath.SamplePoint> sample,
                              int strokeSize, RgbColor color, Grid orginGrid) {
        super(sample, strokeSize, color, orginGrid);
        threshold = 200;
        int randIndex = ArrayUtils.randomInRange(0, textures.size() - 1);
        this.brush = textures.get(randIndex);
    }

    /**
     * Appends to the shared list, so each repeated call adds duplicate textures.
     */
    static public void loadTextures() {
        for (int resId: resIds) {
            BrushTexture texture = new BrushTexture(resId);
            textures.add(texture);
        }
    }
}
