/*
 * Animates coloured vertical streaks and wavy drip shapes that fall from the top edge and slow to
 * a stop. init randomises position, length, speed and paint for each streak and each Drip, then
 * asks for a draw. Each onDraw paints the current state and calls update to move everything one
 * step while every speed drops by gravity. The next frame is scheduled 33 ms later, over the band
 * down to the lowest streak end, until every streak and drip has come to rest. startLoading reruns
 * init to begin again.
 */
package com.synevio.painterly.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 滴落效果
 */
public class DrippingView extends View {

    private int lineCount = 15;                     //竖线数目
    private int dripCount = 3;                      //水滴数目

    private int segmentSpacing = 50;                //水滴线段间距
    private final int dripSegments = 30;

    /**
     * Subtracted from every speed each frame: a streak starting at 15 stops after 60 frames, about
     * 2 s at 33 ms per frame.
     */
    private final float gravity = 0.25f;

    /**
     * createPaint picks from these with nextInt(4), so that bound must match the array length.
     */
    private int[] colors = {Color.parseColor("#26547C"),
            Color.parseColor("#EF476F"),
            Color.parseColor("#FED766"),
            Color.parseColor("#06D6A0")
    };

    /**
     * Parallel per-streak arrays, sized from lineCount when the fields are initialised.
     */
    private int[] lineX = new int[lineCount];       //线段x坐标
    private float[] lineSpeed = new float[lineCount];
    private int[] lineLength = new int[lineCount];
    private int[] lineY = new int[lineCount];
    private Paint[] linePaints = new Paint[lineCount];

    private int[] dripX = new int[dripCount];
    private int[] dripLength = new int[dripCount];
    private float[] dripSpeed = new float[dripCount];
    private Paint[] dripPaints = new Paint[dripCount];

    private Drip[] drips = new Drip[dripCount];
    private boolean finished = false;               //绘制是否结束
    private int screenWidth;                        //屏幕宽度

    public DrippingView(Context context) {
        super(context);
        init(context);
    }

    public DrippingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrippingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * For stroke paints the width becomes the stroke width, so a streak is as wide as its
     * lineLength. Fill paints ignore the width.
     */
    private Paint createPaint(int width, boolean stroke) {
        int color = colors[new Random().nextInt(4)];
        Paint p = new Paint();
        p.setColor(color);
        p.setAntiAlias(true);
        if (stroke) {
            p.setStrokeWidth(width);
            p.setDither(true);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeJoin(Paint.Join.ROUND);
            p.setStrokeCap(Paint.Cap.ROUND);
        } else {
            p.setStyle(Paint.Style.FILL);
        }
        return p;
    }

    /** Starts the drips again from the top. */
    public void startLoading() {
        // The first update after init finds streaks still moving and clears finished, so the frame
        // loop resumes.
        init(getContext());
    }

    private void init(Context context) {
        // Positions spread over the display width, not the view width.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < lineCount; ++i) {
            lineX[i] = new Random().nextInt(screenWidth);
            // Gives 20 to 69.
            lineLength[i] = 20 + (int)(new Random().nextFloat() * 50);
            // A whole-number speed from 10 to 19.
            lineSpeed[i] = 10 + (int)(new Random().nextFloat() * 10);
            lineY[i] = 0;
            linePaints[i] = createPaint(lineLength[i], true);
        }
        for (int i = 0; i < dripCount; ++i) {
            dripX[i] = new Random().nextInt(screenWidth);
            // 400 to 550, in steps of 50.
            dripLength[i] = (8 + (int)(new Random().nextFloat() * 4)) * 50;
            // 4 to 9.
            dripSpeed[i] = 4 + (int)(new Random().nextFloat() * 6);
            dripPaints[i] = createPaint(dripLength[i], false);
            drips[i] = new Drip(dripX[i], dripLength[i], dripSpeed[i]);
        }
        postInvalidate();
    }

    /**
     * Advances one frame and returns the lowest y reached by any streak's bottom after the step.
     * finished is set only when every streak and every drip is at rest.
     */
    public int update() {

        int lowestPoint = 0;
        // vertical lines
        int calm = 0;
        for (int i = 0; i < lineCount; ++i) {
            // Compound assignment into an int truncates: 0 + 14.75 stores 14.
            lineY[i] += lineSpeed[i];
            lowestPoint = Math.max(lowestPoint, lineY[i] + lineLength[i]);
            lineSpeed[i] -= gravity;
            if (lineSpeed[i] < 0) {
                lineSpeed[i] = 0;
                calm ++;
            }
        }
        // drips
        int drop = 0;
        for (int i = 0; i < dripCount; ++i) {
            drips[i].advance();
            if(drips[i].settled) {
                drop ++;
            }
        }
        this.finished = calm == lineCount && drop == dripCount;
        return lowestPoint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < dripCount; ++i) {
            drips[i].draw(canvas, dripPaints[i]);
        }

        for (int i = 0; i < lineCount; ++i) {
            Path path = new Path();
            path.moveTo(lineX[i], 0);
            path.lineTo(lineX[i], lineY[i]);
            canvas.drawPath(path, linePaints[i]);
        }

        // Update runs after drawing, so the next frame shows the moved state.
        int lowestPoint = update();
        if(!finished) {
            // Only the band from the top to lowestPoint, across screenWidth, is invalidated.
            postInvalidateDelayed(33, 0, 0, screenWidth, lowestPoint);
        }
    }

    /**
     * A row of points segmentSpacing apart starting at x. The two end points stay at y 0 while the
     * inner points fall on their own, and the row is drawn as a filled smooth curve.
     */
    public class Drip {
        private int segmentCount;
        private int[] xs;
        private int[] ys;
        private float[] offsets;
        boolean settled = false;

        public Drip(int x, int length, float speed) {
            // A length of 400 gives 9 points spanning 400 px.
            segmentCount = (length / segmentSpacing) + 1;
            xs = new int[segmentCount];
            ys = new int[segmentCount];
            offsets = new float[segmentCount];
            for (int i = 0; i < segmentCount; ++i) {
                xs[i] = i * segmentSpacing + x;
                ys[i] = 0;
                // Each point's speed is the drip speed plus a random amount in [-5, 5). A negative
                // start is clamped on the first advance.
                offsets[i] = speed + ((float)(new Random().nextFloat() - 0.5f) * 10);
            }
        }

        public void advance() {
            int d = 0;
            // The first and last points are skipped, so they stay pinned at the top.
            for (int i = 1; i < segmentCount - 1; ++i) {
                ys[i] += offsets[i];
                offsets[i] -= gravity;
                if (offsets[i] < 0) {
                    offsets[i] = 0;
                    d ++;
                }
            }
            // Settled only when every inner point was clamped during this frame.
            settled = d == segmentCount - 2;
        }

        public void draw(Canvas canvas, Paint paint) {
            Path path = new Path();

            path.moveTo(xs[0], ys[0]);
            // Each inner point is a control point, and each curve piece ends at the midpoint to
            // the next point. The final quadTo ends exactly on the last pinned point, and filling
            // closes the shape along the top edge.
            for (int i = 1; i < segmentCount - 2; ++i) {
                float mx = xs[i];
                float my = ys[i];
                float xc = (xs[i] + xs[i + 1]) / 2;
                float yc = (ys[i] + ys[i + 1]) / 2;
                path.quadTo(mx, my, xc, yc);
            }
            path.quadTo(xs[segmentCount - 2], ys[segmentCount - 2], xs[segmentCount - 1], ys[segmentCount - 1]);
            canvas.drawPath(path, paint);
        }
    }
}
