/*
 * Turns one drawable into a set of grayscale lookup tables. There is one table for each pair of a
 * height from sizes and a width from widths, stored in tables under formatKey(h, w). setAppContext
 * must run before any construction, because the constructor reads resources through the static
 * appContext.
 */
package com.synevio.painterly.stroke;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

public class BrushTexture {
    static public Context appContext = null;
    private Bitmap bitmap = null;
    public Map<String, int[][]> tables = new HashMap<>();
    /**
     * Five heights times four widths give 20 tables per texture.
     */
    static int sizes[] = new int[]{3, 5, 11, 15, 23};
    static int widths[] = new int[]{8, 16, 32, 64};

    public BrushTexture(int resId) {
        bitmap = BitmapFactory.decodeResource(appContext.getResources(), resId);
        for (int h : sizes) {
            for (int w : widths) {
                String key = formatKey(h, w);
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
                // Indexed [x][y], so a table holds w columns of h values each.
                int[][] pixels = new int[w][h];
                for (int x = 0; x < w; ++x) {
                    for (int y = 0; y < h; ++y) {
                        int pixel = scaled.getPixel(x, y);
                        // The luminance weights sum to 1.0, which keeps the value within 0–255,
                        // and the alpha channel is ignored. A pure red pixel 0xFFFF0000 gives 255
                        // * 0.3 = 76.5, truncated to 76.
                        int colorValue = (int) (((pixel & 0x00ff0000) >> 16) * 0.3
                                + ((pixel & 0x0000ff00) >> 8) * 0.59
                                + (pixel & 0x000000ff) * 0.11);
                        pixels[x][y] = colorValue;
                    }
                }
                tables.put(key, pixels);
            }
        }
    }

    static public void setAppContext(Application application) {
        appContext = application;
    }

    /**
     * For h 11 and w 32 the key is "11x32"; StrokeRenderer builds its lookup key with this same
     * method.
     */
    static public String formatKey(int h, int w) {
        return h + "x" + w;
    }
}
