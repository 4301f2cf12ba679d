/*
 * Renders one black stroke, four pixels wide, along ten points running down from (100, 100) over a
 * white thumbnail-sized photo, and checks that the render marks the coverage mask. Brush textures
 * are loaded from the test application first, with setAppContext before loadTextures.
 */
package com.synevio.painterly.stroke;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.CurveMath;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.grid.Grid;
import com.synevio.painterly.utils.ArrayUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StrokeRendererTest {

    @Test
    public void strokeOfAnEvenWidthIsDrawn() {
        BrushTexture.setAppContext(RuntimeEnvironment.getApplication());
        FineStrokeRenderer.loadTextures();
        Bitmap photo = Bitmap.createBitmap(AppConstants.thumbnailSize, AppConstants.thumbnailSize, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        List<CurveMath.SamplePoint> samples = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            CurveMath.SamplePoint point = new CurveMath.SamplePoint();
            point.x = 100;
            point.y = 100 + i;
            samples.add(point);
        }
        boolean[][] mask = ArrayUtils.newBooleanGrid();

        // Width 4 is the even-width case this test is about; only the mask is checked afterwards,
        // not the pixel grid drawn into.
        new FineStrokeRenderer(samples, 4, new RgbColor(0, 0, 0), new Grid(photo))
                .render(ArrayUtils.newPixelGrid(), mask, false);

        // A single mask cell is checked, and the render must have set it.
        assertTrue(mask[100][104]);
    }
}
