/*
 * Draws string art: pins sit evenly around a circle inscribed in the thumbnail, and each iteration
 * draws the best of several random chords between pins, darkening the pixels it crosses. It relies
 * on onPostPaint, which loads settings, derives each pixel's capacity from the red channel, places
 * the pins and collects the points that tangent candidates sample. Chords score by how many of
 * their pixels still have capacity left, so string gathers in darker areas. Every 32 ticks,
 * original colors are blended into the circle with rising probability. Drawing stops after 128
 * such rounds, or when too many candidate rounds in a row score below zero.
 */
package com.synevio.painterly.mesh;

import android.graphics.Bitmap;
import android.util.Log;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.CurveMath;
import com.synevio.painterly.R;
import com.synevio.painterly.core.PixelRegion;
import com.synevio.painterly.core.Point2;
import com.synevio.painterly.core.RgbColor;
import com.synevio.painterly.grid.Grid;
import com.synevio.painterly.grid.StringGrid;
import com.synevio.painterly.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StringPainter extends BasePainter {
    //每个像素最多可经过的次数
    public int[][] capacity = ArrayUtils.newIntGrid();
    //圆周上的点
    public List<Point2> points3 = new ArrayList<>();
    //绳子经过次数
    public int[][] usage = ArrayUtils.newIntGrid();
    public List<PixelRegion.Span> intervals = new ArrayList<>();
    //角度
    public int angleSteps = 64;
    //绳子段数
    public int iterations = 4096;
    /**
     * Chords tried per iteration; only the best-scoring one is drawn.
     */
    public int candidates = 16;
    /**
     * Number of consecutive negative best scores allowed before onPrepare stops.
     */
    public int maxRetries = 16;
    /**
     * Darkness added per pass of string, and the divisor that turns brightness into capacity.
     */
    public int shadeStep = 16;

    public StringPainter(Bitmap image) {
        super(image);
    }

    public double lineScore(Point2 p1, Point2 p2) {
        // Averages +5 for each pixel below its capacity and -1 for each full one, so the score
        // runs from -1 to 5. Example: 10 pixels with 7 free score (35 - 3) / 10 = 3.2. The score
        // is negative only when more than five in six pixels are full.
        int sum = 0;
        List<Point2> list = CurveMath.rasterLine(p1, p2);
        for (Point2 p : list) {
            if (usage[p.x][p.y] < capacity[p.x][p.y]) {
                sum += 5;
            } else {
                sum -= 1;
            }
        }
        return sum * 1.0 / list.size();
    }

    public void drawLine(Point2 p1, Point2 p2) {
        List<Point2> list = CurveMath.rasterLine(p1, p2);
        // Usage is capped at 16, and the shade falls by shadeStep per pass down to 0. With
        // shadeStep 16, three passes give 255 - 48 = 207, and the sixteenth gives -1, which is
        // clamped to 0.
        for (Point2 p : list) {
            usage[p.x][p.y] += 1;
            if (usage[p.x][p.y] > 16) {
                usage[p.x][p.y] = 16;
            }
            int shade = 255 - shadeStep * usage[p.x][p.y];
            if (shade < 0) {
                shade = 0;
            }
            RgbColor color = new RgbColor(shade, shade, shade);
            colorGrid[p.x][p.y] = color;
        }
    }

    /**
     * Returns the pin indices at π/2 − atan(dir), plus and minus the half-angle that the
     * centre-to-line distance subtends on a circle of radius cx.
     */
    public PixelRegion.Span angleInterval(Point2 p, double dir) {
        //圆心
        int cx = AppConstants.thumbnailSize / 2 - 1;
        int cy = AppConstants.thumbnailSize / 2 - 1;
        //dir的反正切值
        double at1 = Math.atan(dir);
        //圆心到p与x轴的夹角的余角 - p点与切线法线的夹角 + dir
        double angle = Math.PI / 2.0 - Math.atan(1.0 * (p.y - cy) / (p.x - cx)) + at1;
        //距离（绝对值）
        double distance = Math.abs(Math.sqrt((p.y - cy) * (p.y - cy) + (p.x - cx) * (p.x - cx)) * Math.sin(angle));
        //angle是角pOc, 其中o是检测是否相交的点， c是圆心。
        angle = Math.acos(distance / cx);
        double start = Math.PI / 2.0 - at1 + angle;
        double end = Math.PI / 2.0 - at1 - angle;
        //弧度有负值？
        if (start < 0) {
            // A single shift of 2π is enough, because atan stays within ±π/2 and acos within [0,
            // π].
            start += Math.PI * 2;
        }
        if (start >= Math.PI * 2) {
            start -= Math.PI * 2;
        }
        if (end < 0) {
            end += Math.PI * 2;
        }
        if (end >= Math.PI * 2) {
            end -= Math.PI * 2;
        }
        Log.d("ANGLE", "Point: " + p + " orientation:" + dir + " angles:" + start + "," + end);

        double stepAngle = 2 * Math.PI / angleSteps;
        int angle1 = (int) Math.round(start / stepAngle);
        int angle2 = (int) Math.round(end / stepAngle);
        //不会超过angleSteps - 1
        angle1 = angle1 % angleSteps;
        angle2 = angle2 % angleSteps;
        return new PixelRegion.Span(angle1, angle2);
    }

    @Override
    public Grid createPixelSource() {
        return new StringGrid(outputImage);
    }

    @Override
    public void onPrepare() {
        // mmm counts consecutive iterations whose best score was negative; type counts color-blend
        // rounds.
        int mmm = 0;
        int type = 0;
        clearPoints();

        //中心点
        int cx = AppConstants.thumbnailSize / 2 - 1;
        int cy = AppConstants.thumbnailSize / 2 - 1;
        for (int i = 0; i < iterations; i++) {
            // Starts below the lowest possible score of -1, so the first candidate is always kept.
            double bestScore = -255;
            Point2 bestLast = null;
            Point2 bestNext = null;
            for (int j = 0; j < candidates; j++) {
                int fromIndex;
                int toIndex;
                String typeStr;
                // About four in five candidates join a random pin to a pin a quarter of the pins
                // plus up to half more ahead, wrapping round. The rest use the chord through a
                // sampled point, with that point's density value as the slope.
                if (new Random().nextDouble() > 0.2) {
                    //normal
                    fromIndex = ArrayUtils.randomInRange(0, angleSteps - 1);
                    int x = ArrayUtils.randomInRange(0, angleSteps / 2);
                    toIndex = (fromIndex + angleSteps / 4 + x) % angleSteps;
                    typeStr = "NORMAL";
                } else {
                    //切线
                    int idx = ArrayUtils.randomInRange(0, points.length - 1);
                    Point2 point = points[idx];
                    PixelRegion.Span span = angleInterval(point, densities[point.x][point.y]);
                    fromIndex = span.start;
                    toIndex = span.end;
                    typeStr = "TANGENT";
                }

                Point2 last = points3.get(fromIndex);
                Point2 next = points3.get(toIndex);
                double score = lineScore(last, next);
                Log.d("SCORE", "type:" + typeStr + " score: " + score);
                if (score > bestScore) {
                    bestScore = score;
                    bestLast = last;
                    bestNext = next;
                }
            }
            Log.d("SCORE", "best_score:" + bestScore);

            // A negative best score re-runs this iteration without drawing. After more than
            // maxRetries such rounds in a row, the loop ends.
            if (bestScore < 0) {
                mmm++;
                if (mmm > maxRetries) {
                    Log.d("RETRY", "TOO MANY RETRIES..." + i);
                    break;
                } else {
                    i--;
                    continue;
                }
            }

            drawLine(bestLast, bestNext);
            tick();

            // Each time tickCount is a multiple of 32, the blend round count rises, and drawing
            // stops once it passes 128. Otherwise, pixels strictly inside the circle take the
            // original color with probability type/256 (for example 0.25 at round 64), with type
            // passed to RgbColor.blend.
            if (tickCount % 32 == 0) {
                type += 1;
                if (type > 128) {
                    break;
                }

                double pr = type * 0.5 / 128;

                //圆内随机混入原图颜色
                for (int x = 0; x < AppConstants.thumbnailSize; x++) {
                    for (int y = 0; y < AppConstants.thumbnailSize; y++) {
                        if ((y - cy) * (y - cy) + (x - cx) * (x - cx) < AppConstants.thumbnailSize * AppConstants.thumbnailSize / 4) {
                            if (new Random().nextDouble() < pr) {
                                RgbColor color = pixelGrid.pixels[x][y];
                                colorGrid[x][y] = RgbColor.blend(colorGrid[x][y], color, type);
                            }
                        }
                    }
                }
            }
            // Reset only after a line is drawn, so the retry limit counts consecutive failures.
            mmm = 0;
        }
    }

    @Override
    public void onPostPaint() {
        // Settings load before buildCircle, so the loaded angleSteps sets the pin count.
        loadParams();

        computeDensities(null);
        //每个像素可经过的次数
        computeCapacity();
        //在圆周上构造点
        buildCircle();
        // Copies blockedPoints into the array that tangent candidates pick from.
        points = new Point2[blockedPoints.size()];
        blockedPoints.toArray(points);
    }

    public void loadParams() {
        paintType = PaintStyle.STRING;
        angleSteps = getResourceInt(R.integer.string_angle_steps);
        iterations = getResourceInt(R.integer.string_iterations);
        candidates = getResourceInt(R.integer.string_candidates);
        maxRetries = getResourceInt(R.integer.string_max_retries);
    }

    /**
     * 计算每个像素最多可经过的次数，像素越暗次数越多，圆外为0
     */
    public void computeCapacity() {
        // Example: red 0 gives 256/16 = 16 passes, red 200 gives 3, and red 241 or more gives 0.
        // The maximum of 16 matches the usage cap in drawLine.
        int cx = AppConstants.thumbnailSize / 2 - 1;
        int cy = AppConstants.thumbnailSize / 2 - 1;
        for (int x = 0; x < AppConstants.thumbnailSize; x++) {
            for (int y = 0; y < AppConstants.thumbnailSize; y++) {
                if ((y - cy) * (y - cy) + (x - cx) * (x - cx) > AppConstants.thumbnailSize * AppConstants.thumbnailSize / 4) {
                    capacity[x][y] = 0;
                } else {
                    capacity[x][y] = (256 - pixelGrid.pixels[x][y].red) / shadeStep;
                }
            }
        }
    }

    /**
     * 产生圆周上的点
     */
    public void buildCircle() {
        int cx = AppConstants.thumbnailSize / 2 - 1;
        int cy = AppConstants.thumbnailSize / 2 - 1;
        // Pin i sits at angle 2πi/angleSteps with radius cx, and the int cast truncates each
        // offset toward zero. Pin indices therefore match those angleInterval returns.
        for (int i = 0; i < angleSteps; i++) {
            double angle = 2.0 * i * Math.PI / angleSteps;
            int x = cx + (int) (cx * Math.cos(angle));
            int y = cy + (int) (cy * Math.sin(angle));
            points3.add(new Point2(x, y));
        }
    }

    /**
     * Paints each pin black; onPrepare calls this before any string is drawn.
     */
    public void clearPoints() {
        for (int i = 0; i < points3.size(); i++) {
            Point2 p = points3.get(i);
            colorGrid[p.x][p.y] = new RgbColor(0, 0, 0);
        }
        tick();
    }
}
