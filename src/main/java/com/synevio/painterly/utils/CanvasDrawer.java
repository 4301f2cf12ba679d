/*
 * Paints shapes onto one square ARGB_8888 bitmap whose side is AppConstants.thumbnailSize, through
 * a single canvas kept for the object's life. Each draw fills with the given color at full
 * opacity, and quads, cells and large circles add an outline; drawing piles up on the same bitmap
 * across calls. getBitmap hands out a copy, so later drawing does not change a bitmap already
 * returned.
 */
package com.synevio.painterly.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.mesh.LegoPainter;
import com.synevio.painterly.mesh.MeshPainter;

import java.util.List;

public class CanvasDrawer {
    private Bitmap bitmap;
    private Canvas canvas;

    public CanvasDrawer() {
        int size = AppConstants.thumbnailSize;
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The canvas draws into this mutable copy, not the first bitmap.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
    }

    public Bitmap getBitmap() {
        // A copy, so the caller holds a snapshot that later draws leave unchanged.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public void drawCircle(int x, int y, int radius, RgbColor color) {
        int colorBuffer = Color.argb(0xFF, color.red, color.green, color.blue);

        Paint paint = new Paint();
        paint.setColor(colorBuffer);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        canvas.drawCircle(x, y, radius, paint);

        // Only circles of radius over 16 get a ring, 8 lighter per channel and clamped at 255;
        // stroke width is radius / 8 in integer math, so radius 20 gives 2.
        if (radius > 16) {
            int edgeColor = Color.argb(0xFF,
                    Math.min(color.red + 8, 0xFF),
                    Math.min(color.green + 8, 0xFF),
                    Math.min(color.blue + 8, 0xFF));

            paint = new Paint();
            paint.setColor(edgeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(radius / 8);

            canvas.drawCircle(x, y, radius, paint);
        }
    }

    public void drawTriangle(MeshPainter.Triangle triangle) {
        RgbColor c = triangle.color;
        int colorBuffer = Color.argb(0xFF, c.red, c.green, c.blue);
        Paint paint = new Paint();
        paint.setColor(colorBuffer);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        Path path = new Path();
        // Uses the first three vertices; a list with fewer throws IndexOutOfBoundsException.
        path.moveTo(triangle.vertices.get(0).x, triangle.vertices.get(0).y);
        path.lineTo(triangle.vertices.get(1).x, triangle.vertices.get(1).y);
        path.lineTo(triangle.vertices.get(2).x, triangle.vertices.get(2).y);
        path.close();
        canvas.drawPath(path, paint);
    }

    public void drawCell(LegoPainter.Tile cell) {
        RgbColor c = cell.area;
        int colorBuffer = Color.argb(0xFF, c.red, c.green, c.blue);
        Paint paint = new Paint();
        paint.setColor(colorBuffer);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Cells are 8-pixel squares with row as x and col as y: row 2, col 3 fills 16..24 across
        // and 24..32 down, then a white ring of radius 3 goes at (20, 28).
        canvas.drawRect(cell.row * 8, cell.col * 8, cell.row * 8 + 8, cell.col * 8 + 8, paint);
        paint = new Paint();
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        canvas.drawCircle(cell.row * 8 + 4, cell.col * 8 + 4, 3, paint);
    }

    public void drawQuad(List<Point2> vertices, RgbColor color) {
        int colorBuffer = Color.argb(0xFF, color.red, color.green, color.blue);
        int edgeColor = Color.argb(0xFF, Math.min(color.red + 8, 0xFF),
                Math.min(color.green + 8, 0xFF), Math.min(color.blue + 8, 0xFF));
        Paint paint = new Paint();
        paint.setColor(colorBuffer);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        Path path = new Path();
        // Needs at least four vertices; any beyond the fourth are ignored.
        path.moveTo(vertices.get(0).x, vertices.get(0).y);
        path.lineTo(vertices.get(1).x, vertices.get(1).y);
        path.lineTo(vertices.get(2).x, vertices.get(2).y);
        path.lineTo(vertices.get(3).x, vertices.get(3).y);
        path.close();
        canvas.drawPath(path, paint);

        // A 2-pixel outline, 8 lighter per channel, is drawn over the edge of the fill.
        paint = new Paint();
        paint.setColor(edgeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        canvas.drawPath(path, paint);
    }
}
