/*
 * Draws a circular progress arc over a track, with a hint line of text under the circle and a
 * tinted icon in its centre. Construction reads the styled attributes, builds the paints, then
 * calls setValue, which starts an animation from displayRatio toward value / maxValue.
 * onSizeChanged works out the centre, radius, arc bounds and hint baseline that onDraw reads.
 * drawProgress scales the sweep by displayRatio. drawContent tints the icon with the progress
 * colour once value has reached maxValue.
 */
package com.synevio.painterly.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.synevio.painterly.R;

/**
 * 自定义环形进度条
 */
public class CircleProgress extends View {

    private static final String TAG = CircleProgress.class.getSimpleName();

    /**
     * Static helpers that turn dp into whole pixels and measure text height from a paint's font
     * metrics.
     */
    public static class ViewUtils {

        public static int dpToPx(Context context, float dp) {
            // Rounds half away from zero, since the int cast truncates toward zero: 150dp at
            // density 2.0 gives 300.5, which becomes 300; -1.3dp gives -3.1, which becomes -3.
            float offset = (dp >= 0) ? 0.5f : -0.5f;
            return (int) (context.getResources().getDisplayMetrics().density * dp + offset);
        }

        //测量字体高度
        public static float measureFontHeight(Paint paint) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // ascent is negative above the baseline and descent positive below it, so ascent -28
            // and descent 7 give 21.
            return Math.abs(fontMetrics.ascent) - fontMetrics.descent;
        }
    }

    private Context context;
    /**
     * 150dp converted to pixels in init.
     */
    private int defaultSizePx;

    /**
     * Fraction of sweepAngle that drawProgress paints as progress, and the start value of each
     * animation in setValue; it is 0 until something assigns it.
     */
    float displayRatio;
    float value;
    float maxValue;

    private boolean antiAlias;
    private CharSequence hint; // 中心提示文字
    private TextPaint textPaint; // 文字画笔
    private int hintColor;       // 提示文字颜色
    private float hintSize;      // 提示文字大小
    private int hintY; //提示文字的y坐标（在控件大小改变的时候确定）

    private Drawable icon; // 中心图标
    private int iconTint;  //图标高亮色

    private int progressColor; // 进度条弧线颜色
    private float progressWidth; // 进度条宽度
    private Paint progressPaint; // 进度条画笔

    private int trackColor;      // 进度条轨迹颜色
    private float trackWidth;    // 进度条轨迹宽度
    private Paint trackPaint;    // 进度条轨迹画笔（初始）

    private long animTime; // 动画时间

    private float startAngle;  // 起始角度
    private float sweepAngle; // 扫过角度

    private ValueAnimator animator; // 属性动画
    private RectF arcBounds;        // 圆的外接矩形区域

    private Point center;
    private float radius;


    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public CircleProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private float measureFontHeight(Paint paint) {
        return ViewUtils.measureFontHeight(paint);
    }

    private void initPaints(){
        textPaint = new TextPaint();
        textPaint.setAntiAlias(antiAlias);
        textPaint.setTextSize(hintSize);
        // The text colour is picked once, here, from the value read at construction: the progress
        // colour when value has reached maxValue, the hint colour otherwise.
        textPaint.setColor(value < maxValue ? hintColor :progressColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(antiAlias);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressWidth);
        // A round cap carries each arc end past its angle by half the stroke width.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(antiAlias);
        trackPaint.setColor(trackColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(trackWidth);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Cancels the running animator before replacing it, so one animation at a time drives the
     * view. The new one runs from startValue to endValue over durationMillis and reports each
     * frame to a ProgressUpdateListener bound to this view.
     */
    private void animateTo(float startValue, float endValue, long durationMillis) {
        animator.cancel();
        animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ProgressUpdateListener(this));
        animator.start();
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        //设置默认宽高
        defaultSizePx = ViewUtils.dpToPx(context, 150);

        // An empty animator exists before the first setValue call, so animateTo can cancel it
        // without a null check.
        animator = new ValueAnimator();

        arcBounds = new RectF();
        center = new Point();


        //读取样式
        readAttributes(attrs);
        //初始化画笔
        initPaints();

        // Starts an animation from displayRatio, still 0, to the clamped value / maxValue.
        setValue(value);

    }

    /**
     * Rotating by startAngle about the centre makes arc angles relative to the start, and restore
     * undoes the rotation before drawContent runs. With sweepAngle 360 and displayRatio 0.25,
     * sweep is 90: the track starts at 90 and spans 272°, and the progress arc starts at 2 and
     * spans 90°.
     */
    private void drawProgress(Canvas canvas) {
        canvas.save();
        final float START_ANGLE = startAngle;
        final float sweep = sweepAngle * displayRatio;
        canvas.rotate(START_ANGLE, center.x, center.y);
        //线头预留2°
        canvas.drawArc(arcBounds, sweep, sweepAngle - sweep + 2, false, trackPaint);
        // At zero progress only the track is drawn. Any positive sweep draws at least 2°.
        if(sweep > 0) {
            canvas.drawArc(arcBounds, 2, Math.max(2, sweep), false, progressPaint);
        }
        canvas.restore();
    }

    /**
     * Reads attributes by raw index into R.styleable.CircleProgressBar, so each index must match
     * the declared attribute order. Dimension defaults are in pixels. The array is recycled at the
     * end and must not be read afterwards.
     */
    private void readAttributes(AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        antiAlias = array.getBoolean(1, true);

        hint = array.getString(7);
        hintColor = array.getColor(8, Color.BLACK);
        hintSize = array.getDimension(9, 30);

        value = array.getFloat(20, 50);
        maxValue = array.getFloat(12, 100);

        icon = array.getDrawable(11);
        iconTint = array.getColor(10, Color.GRAY);

        progressWidth = array.getDimension(3, 15); // 进度条宽度
        // In canvas angles, 0° is the 3 o'clock position and angles grow clockwise, so 270 is the
        // top of the circle.
        startAngle = array.getFloat(14, 270); // 起始角度
        sweepAngle = array.getFloat(15, 360); // 扫过角度

        trackColor = array.getColor(4, Color.WHITE);
        progressColor = array.getColor(6, Color.BLUE); // 进度条弧线颜色

        trackWidth = array.getDimension(5, 15); // 进度条轨迹宽度

        // Animation length in milliseconds.
        animTime = array.getInt(0, 1000);
        array.recycle();
    }

    private void drawContent(Canvas canvas) {
        //绘制文字
        textPaint.setTextSize(Math.min(hintSize, radius / 2));
        // Centre alignment puts the text's middle at center.x, on the baseline hintY under the
        // circle.
        canvas.drawText(hint.toString(), center.x, hintY, textPaint);

        //绘制icon
        canvas.save();
        // mutate() gives this drawable its own state, so the tint does not reach other drawables
        // that share the same constant state.
        final Drawable drawable = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(drawable, value < maxValue ? iconTint : progressColor);
        // With radius 120, side is 96. With radius 50, side is 50.
        final int side = Math.min(96, (int)radius);
        final int iconX = center.x, iconY = center.y;
        drawable.setBounds(0, 0, side, side);
        // Bounds start at the origin and the canvas shifts by half a side: centre (150,150) with
        // side 96 draws the icon from (102,102).
        canvas.translate(iconX - side / 2, iconY - side / 2);
        drawable.draw(canvas);
        canvas.restore();
    }

    public long getAnimTime() {
        return animTime;
    }

    public CharSequence getHint() {
        return hint;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onDetachedFromWindow() {
        // end() jumps the animation to its final value and stops it, so no frames keep running
        // after the view leaves the window.
        animator.end();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
        drawContent(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the width-spec size plus the text height: 300 + 21 gives 321, which leaves
        // room under a square area for the hint.
        int h = MeasureSpec.getSize(widthMeasureSpec) + (int)measureFontHeight(textPaint);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        /*
        * 指定控件大小使其可以包含完整的圆和文字
        * */
        Log.d(TAG, "onSizeChanged: w = " + w + "; h = " + h + "; oldw = " + oldw + "; oldh = " + oldh);
        // The thicker of the two strokes sets the margin around the circle.
        float size = Math.max(progressWidth, trackWidth);
        //注意padding问题
        radius = Math.min(w - getPaddingLeft() - getPaddingRight() - (int)size * 2,
                (h - getPaddingTop() - getPaddingBottom()) - (int)size * 2) / 2;
        center.x = w / 2;
        center.y = h / 2;
        // Bounds reach half a stroke past the radius: centre (150,160) with radius 135 gives left
        // 7.5, top 17.5, right 292.5 and bottom 302.5.
        arcBounds.left = center.x - radius - size / 2;
        arcBounds.top = center.y - radius - size / 2;
        arcBounds.right = center.x + radius + size / 2;
        arcBounds.bottom = center.y + radius + size / 2;
        // The baseline sits one text height below the circle's edge: 160 + 135 + 21 = 316.
        hintY = (int)(center.y + radius + measureFontHeight(textPaint));

        Log.d(TAG, "onSizeChanged: 控件大小 = (" + w + ", " + h + ")" +
                    "圆心坐标 = " + center.toString() + ";" +
                    "圆半径 = " + radius + ";" +
                    "圆的外接矩形 = " + arcBounds.toString());
    }

    /**
     * Takes effect at the next setValue call.
     */
    public void setAnimTime(long animTime) {
        this.animTime = animTime;
    }

    /**
     * Does not invalidate, so the new text appears at the next draw.
     */
    public void setHint(CharSequence hint) {
        this.hint = hint;
    }

    /**
     * The ratio is not recomputed until the next setValue call.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setValue(float value) {
        // Values above maxValue are clamped: with max 100, 130 animates to 1.0 and 40 to 0.4. Each
        // animation starts from the current displayRatio.
        float fixedValue = value > maxValue ? maxValue : value;
        animateTo(displayRatio, fixedValue / maxValue, animTime);
    }
}
