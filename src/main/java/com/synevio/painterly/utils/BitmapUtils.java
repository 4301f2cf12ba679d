package com.synevio.painterly.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.core.RgbColor;

public class BitmapUtils {

    /**
     * Creates a copy of the source bitmap using RGB_565 color space.
     */
    public static Bitmap copyAsRgb565(Bitmap source) {
        // RGB_565 has no alpha channel and stores 16 bits per pixel.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, new Paint());
        return result;
    }

    /**
     * Overlays the watermark icon in the bottom-left corner of the source bitmap.
     */
    public static Bitmap overlayBottomLeft(Bitmap source, Bitmap overlay) {
        int sourceWidth = source.getWidth();
        // The overlay is scaled uniformly to half the source width, keeping its aspect ratio.
        int targetSize = sourceWidth / 2;

        int overlayWidth = overlay.getWidth();
        int overlayHeight = overlay.getHeight();

        float scale = targetSize * 1.0F / overlayWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // This leaves an 8-pixel margin on the left and bottom. For example, a 200x50 overlay on
        // an 800-wide source scales by 2 and is drawn 400x100 at (8, height-108).
        matrix.postTranslate(8, source.getHeight() - 8 - (int) (overlayHeight * scale));

        // Drawing goes onto a mutable ARGB_8888 copy, so the source is left unchanged.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(overlay, matrix, paint);
        return result;
    }

    /**
     * Draws a video wipe-transition frame: reveals newFrame over oldFrame from left to right.
     *
     * @param oldFrame previous frame
     * @param newFrame next frame
     * @param progress wipe progress in [0, 1]
     */
    public static Bitmap drawWipeFrame(Bitmap oldFrame, Bitmap newFrame, float progress) {
        Matrix matrix = new Matrix();
        // The same matrix scales the cropped strip, so a strip of cropWidth source columns comes
        // out canvasSize*progress pixels wide.
        matrix.postScale(AppConstants.canvasSize * 1.0F / newFrame.getWidth(),
                AppConstants.canvasSize * 1.0F / newFrame.getHeight());

        // At least one column, since a bitmap cannot be empty; at progress 0 it is drawn into an
        // empty rectangle.
        int cropWidth = Math.max(1, (int) (newFrame.getWidth() * progress));
        Bitmap cropped = Bitmap.createBitmap(newFrame, 0, 0, cropWidth, newFrame.getHeight(), matrix, true);

        Bitmap result = oldFrame.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // The old frame stays visible to the right of this rectangle.
        Rect dest = new Rect(0, 0, (int) (AppConstants.canvasSize * progress), AppConstants.canvasSize);
        canvas.drawBitmap(cropped, null, dest, paint);

        Paint linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        int lineX = (int) (AppConstants.canvasSize * progress);
        // Draws a 2-pixel white divider on the wipe edge.
        canvas.drawRect(lineX, 0, lineX + 2, AppConstants.canvasSize, linePaint);

        return result;
    }

    /**
     * Builds a bitmap from the RgbColor pixel grid.
     */
    public static Bitmap createBitmapFromPixels(RgbColor[][] pixels) {
        int[] rgbBits = new int[AppConstants.thumbnailSize * AppConstants.thumbnailSize];
        for (int y = 0; y < AppConstants.thumbnailSize; y++) {
            for (int x = 0; x < AppConstants.thumbnailSize; x++) {
                RgbColor pixel = pixels[x][y];
                int alpha = 255 << 24;
                // Alpha is forced opaque. Channels must lie in 0..255, or they spill into the
                // neighbouring channel.
                int combined = alpha | (pixel.red << 16) | (pixel.green << 8) | pixel.blue;
                // Row-major index, as Bitmap.createBitmap(int[], ...) expects.
                rgbBits[x + AppConstants.thumbnailSize * y] = combined;
            }
        }
        return Bitmap.createBitmap(rgbBits, AppConstants.thumbnailSize, AppConstants.thumbnailSize,
                Bitmap.Config.ARGB_8888);
    }

    /**
     * Returns true if (x, y) is within the grid bounds.
     */
    public static boolean isInsideGrid(int x, int y) {
        return x >= 0 && x < AppConstants.thumbnailSize && y >= 0 && y < AppConstants.thumbnailSize;
    }

    /**
     * Checks whether the given region is considered dark based on perceived brightness (Rec. 601 weights).
     */
    public static boolean isRegionDark(RgbColor[][] pixels, int startX, int endX, int startY, int endY) {
        // End bounds are exclusive. An empty region gives count 0 and NaN averages, and since NaN
        // < 0.5 is false, the region is reported as dark.
        int count = 0;
        double brightness = 0.0, red = 0.0, green = 0.0, blue = 0.0;

        for (int x = startX; x < endX; x++) {
            for (int y = startY; y < endY; y++) {
                RgbColor color = pixels[x][y];
                red += color.red;
                green += color.green;
                blue += color.blue;
                count++;
            }
        }

        red /= count;
        green /= count;
        blue /= count;

        brightness = 0.299 * red + 0.587 * green + 0.114 * blue;
        double normalized = 1 - (brightness / 255.0);
        // Dark means brightness of at most 127.5 out of 255. For example, a mid-grey of 128 counts
        // as light.
        return !(normalized < 0.5);
    }

    /**
     * Picks a contrasting grayscale color (black or white) based on the bottom-right region of the grid.
     * Returns black for light regions, white for dark regions.
     */
    public static int pickContrastColor(RgbColor[][] pixels) {
        // With thumbnailSize 100, the region is 75..99 on both axes. A size that is not a multiple
        // of 4 leaves the last few rows and columns out, e.g. 102 covers only 75..99.
        int quarter = AppConstants.thumbnailSize / 4;
        int lower = quarter * 3;
        int upper = quarter * 4;
        boolean dark = BitmapUtils.isRegionDark(pixels, lower, upper, lower, upper);
        return dark ? Color.WHITE : Color.BLACK;
    }

    /**
     * Crops the center square from a bitmap.
     */
    public static Bitmap cropToSquare(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (width == height) {
            // An already-square source is returned as the same instance, not a copy.
            return source;
        }
        int size = Math.min(width, height);
        int x = (width - size) / 2;
        int y = (height - size) / 2;
        return Bitmap.createBitmap(source, x, y, size, size);
    }

    /**
     * Overlays a watermark icon in the bottom-right corner, covering 1/16 of the bitmap area.
     */
    public static Bitmap overlayBottomRight(Bitmap source, Bitmap overlay) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int targetWidth = sourceWidth / 4;
        int targetHeight = sourceHeight / 4;

        int overlayWidth = overlay.getWidth();
        int overlayHeight = overlay.getHeight();

        Matrix matrix = new Matrix();
        // Scaling is non-uniform, so the overlay is stretched to exactly a quarter of the width
        // and height, which is 1/16 of the area.
        matrix.postScale(targetWidth * 1.0F / overlayWidth, targetHeight * 1.0F / overlayHeight);
        matrix.postTranslate(sourceWidth - targetWidth, sourceHeight - targetHeight);

        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(overlay, matrix, paint);
        return result;
    }

    /**
     * Reads a swatch color from the bottom-right region of the bitmap (1/16 of total area),
     * or 0 if there is none.
     */
    public static int getDominantColor(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int targetX = w / 4;
        int targetY = h / 4;
        androidx.palette.graphics.Palette.Builder palette = androidx.palette.graphics.Palette.from(source);
        // Arguments are left, top, right, bottom, covering the last quarter in each direction.
        palette.setRegion((targetX * 3), (targetY * 3), (targetX * 4), (targetY * 4));
        androidx.palette.graphics.Palette.Swatch swatch = palette.generate().getDominantSwatch();
        if (swatch != null) {
            return swatch.getRgb();
        }
        // A 0 result cannot be told apart from a swatch whose packed value is 0.
        return 0;
    }

    /**
     * Returns true if the bottom-left strip of the grid is considered bright.
     */
    public static boolean isBottomRegionLight(RgbColor[][] pixels) {
        int width = AppConstants.thumbnailSize;
        // Covers the left half of the bottom eighth. With size 64, that is x 0..31 and y 56..63.
        return !isRegionDark(
                pixels, 0, width / 2, width * 7 / 8, width);
    }

    /**
     * Scales a bitmap to the thumbnail grid size.
     */
    public static Bitmap scaleToGrid(Bitmap source) {
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept.
        matrix.postScale(AppConstants.thumbnailSize * 1.0F / source.getWidth(),
                AppConstants.thumbnailSize * 1.0F / source.getHeight());
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Scales a bitmap to the canvas size, retrying up to three times on OutOfMemoryError.
     */
    public static Bitmap scaleToThumbnail(Bitmap source) {
        Bitmap result = null;
        int retries = 3;

        // Makes at most three attempts and returns null if all of them run out of memory. A GC is
        // requested between attempts.
        while (result == null && retries > 0) {
            try {
                result = Bitmap.createScaledBitmap(source,
                        AppConstants.canvasSize, AppConstants.canvasSize, true);
            } catch (OutOfMemoryError error) {
                Log.d("OOM", "Free memory: " + Runtime.getRuntime().freeMemory());
                System.gc();
            }
            retries -= 1;
        }
        return result;
    }
}
