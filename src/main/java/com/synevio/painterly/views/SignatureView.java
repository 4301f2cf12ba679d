/*
 * Collects finger strokes into one Path, draws it live in onDraw, and in getImage renders the same
 * path with the same paint onto a size-by-size bitmap. clear empties the path for a new signature.
 */
package com.synevio.painterly.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A square pad that the user signs on with a finger.
 */
public class SignatureView extends View {

    private final int size;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SignatureView(Context context, AttributeSet attrs, int size) {
        super(context, attrs);
        this.size = size;
        paint.setStyle(Paint.Style.STROKE);
        // The stroke scales with the pad: a size of 600 gives 600/60 + 2 = 12 pixels.
        paint.setStrokeWidth(size / 60f + 2);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a new subpath, so lifting the finger leaves a gap instead of a
                // joining line.
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                break;
            default:
                // Other actions, such as cancel, return false and are not consumed, and no redraw
                // is requested.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    /** The signature on a transparent square, or null when nothing is drawn. */
    public Bitmap getImage() {
        if (path.isEmpty()) {
            return null;
        }
        // Touch coordinates are used as they are, so any stroke outside the size square is cut off
        // in the exported image.
        Bitmap image = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(image).drawPath(path, paint);
        return image;
    }

    public void clear() {
        path.reset();
        invalidate();
    }
}
