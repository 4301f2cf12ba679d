/*
 * Holds one color region as horizontal spans grouped by row, together with its pixel count and
 * bounding box. A region is built pixel by pixel through addPoint or row by row through addRows,
 * and is then queried with contains. It is sampled with pickPoint, which uses cumulativeCounts,
 * and is outlined with traceContour. tryMergeWithParent uses the outside neighbors found by the
 * contour and a grid of region keys to fold a small region into the neighbor it touches most,
 * rewriting that grid as it goes. markedPoints records sampled points that were drawn, so density
 * can report how much of the region is covered.
 */
package com.synevio.painterly.core;

import android.util.Log;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.utils.ArrayUtils;
import com.synevio.painterly.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PixelRegion implements Comparable<PixelRegion> {
    /**
     * Filled only by markPoint, which adds a point only if contains accepts it; density and
     * pickUnmarkedPoint read it.
     */
    public Set<Point2> markedPoints;
    public RgbColor color;
    /**
     * Row y maps to that row's spans in ascending x. center, pickPoint, cumulativeCounts and
     * traceContour call rows.get for rows between minY and maxY, so they expect every y in that
     * range to have an entry.
     */
    public Map<Integer, List<Span>> rows = new HashMap<>();
    public int pixelCount = 0; // 区域总像素数
    /**
     * Both pairs start at opposite extremes, thumbnailSize and 0 or -1, so the first pixel added
     * sets both bounds.
     */
    public int minY = AppConstants.thumbnailSize, maxY = 0;// 像素区域的最小最大Y值
    public int minX = AppConstants.thumbnailSize, maxX = -1; // 区域的最小最大X值.
    public String key; // 用于索引用的区域key
    public PixelRegion parent = null; // 后处理用到的上级区域

    public PixelRegion(RgbColor color, String key) {
        markedPoints = new HashSet<>();
        this.color = color;
        this.key = key;
    }

    /**
     * Negating the difference makes sorting put the largest region first; counts 10 and 4 give -6,
     * so the 10-pixel region comes ahead.
     */
    @Override
    public int compareTo(PixelRegion another) {

        // 按像素总数降序排列
        return -(this.pixelCount - another.pixelCount);
    }

    // 获取当前像素区域的中点
    public Point2 center() {
        Log.d("CENTER", "starty, endy: " + minY + "," + maxY);
        // Uses the middle row of the vertical extent and the midpoint from the first span's start
        // to the last span's end in that row. For example, minY 10 and maxY 15 give y 12, and
        // spans [3,5] and [9,12] give x 7. That point lies in the gap between the spans, so the
        // result need not be inside the region.
        int y = (minY + maxY) / 2;
        List<PixelRegion.Span> spans = rows.get(y);
        int startx = spans.get(0).start;
        int endx = spans.get(spans.size() - 1).end;
        int x = (startx + endx) / 2;

        return new Point2(x, y);
    }

    // 在当前区域内随机采样(未使用权重)
    public Point2 pickPoint(boolean withAdjust) {

        // 随机选择一个绘制点来抽取画笔颜色
        int targetIndex = ArrayUtils.randomInRange(0, pixelCount - 1);
        // 缓存各行的像素累计数,同时匹配出随机点在第几行
        int[] cumulativeCounts = cumulativeCounts();
        // Each entry of cumulativeCounts is a running total from minY, so the first row whose
        // total exceeds targetIndex holds the chosen pixel; totals [4,8] with targetIndex 5 stop
        // at rowIndex 1.
        int rowIndex = 0;
        while (rowIndex < cumulativeCounts.length) {
            if (cumulativeCounts[rowIndex] > targetIndex)
                break;  //匹配到行序号,跳出
            rowIndex++;
        }
        int y = minY + rowIndex; //计算行序号(绝对位置)
        // Subtracting the total of all earlier rows turns targetIndex into a 0-based position
        // within the row; in the example 5 - 4 = 1.
        int row_rand_offset = 0; //随机点在第几列?
        //累计值-前一行的累计值
        if (rowIndex > 0) {
            int preIndex = rowIndex - 1;
            row_rand_offset = cumulativeCounts[preIndex];
        }
        //随机点相对row_rand_offset的偏移量(行偏移)
        row_rand_offset = targetIndex - row_rand_offset;

        List<PixelRegion.Span> row = rows.get(y);
        // Walks the spans left to right, removing each span's pixel count from the offset until
        // the offset falls inside a span; x is then that span's start plus the offset.
        for (PixelRegion.Span rg : row) {
            //累计点(位置)小于当前偏移范围
            if (row_rand_offset <= rg.end - rg.start) {
                // The padding is a tenth of end - start, but at least 3. An offset that close to
                // either end is pushed inward, never past the span's middle. For span [0,40] the
                // padding is 4: offset 1 becomes min(4, 20) = 4 and offset 38 becomes max(36, 20)
                // = 36. For span [0,4] the padding is 3, and both ends collapse to the middle, 2.
                if (withAdjust) {
                    //对行内偏移做调整, 避免采样点过于靠近span两端
                    int offset_padding = (rg.end - rg.start) / 10;
                    //最小值判断
                    offset_padding = Math.max(offset_padding, 3);
                    if (row_rand_offset < offset_padding) {
                        row_rand_offset = Math.min(offset_padding, (rg.end - rg.start) / 2);
                    } else if (rg.end - rg.start - row_rand_offset < offset_padding) {
                        //矫正后异常值处理
                        row_rand_offset = Math.max(rg.end - rg.start - offset_padding, (rg.end - rg.start) / 2);
                    }
                }
                int x = rg.start + row_rand_offset; //相对position of row's start spot
                //边界检查，异常数据校验避免越界，避免可能的极端情况
                if (x >= AppConstants.thumbnailSize)
                    x = AppConstants.thumbnailSize - 1;
                return new Point2(x, y);
            }
            // The span holds end - start + 1 pixels, so this moves the offset into the next span's
            // frame.
            row_rand_offset -= rg.end - rg.start + 1;
        }

        // 如果出现缺陷，应该不会走到这里
        List<PixelRegion.Span> spans = rows.get(y);
        // Used only when no span absorbed the offset: it returns the midpoint from the row's first
        // start to its last end.
        return new Point2((spans.get(0).start + spans.get(spans.size() - 1).end) / 2, y);

    }

    // 将当前像素区域的所有行合并到入参
    void mergeInto(PixelRegion dest, RgbColor[][] pixels, String[][] colors) {

        // Each pixel is replayed through dest.addPoint, so dest's count, bounds and spans stay
        // consistent. Each colors[x][y] is repointed to dest.key, so later key lookups find the
        // merged region. This region's own fields are left as they were, and pixels is not read.
        for (int y : rows.keySet()) {
            List<PixelRegion.Span> row = rows.get(y);
            for (Span span : row) {
                for (int x = span.start; x <= span.end; x++) {
                    dest.addPoint(new Point2(x, y));
                    colors[x][y] = dest.key; // 将map的引用也更新成目标区域的key
                }
            }
        }
    }

    // 用于构建区域用到的添加像素方法
    public void addPoint(Point2 point) {

        // The count is raised before the duplicate check, which takes it back for a pixel that is
        // already present.
        pixelCount++;
        // The x bounds widen even for a duplicate pixel; this leaves them unchanged, because such
        // a pixel is already inside them.
        minX = Math.min(minX, point.x);
        maxX = Math.max(maxX, point.x);
        boolean insertOk = false;

        // 检查区域是否包含指定的行
        if (rows.containsKey(point.y)) {

            // 处理包含该行的情况
            List<Span> row = rows.get(point.y); // 获取这一行

            // 处理区域中已有该行的情况, 遍历区域中的各个span
            for (int i = 0; i < row.size(); i++) {

                // 当前span的左边界,右边界
                int spanLeft = row.get(i).start;
                int spanRight = row.get(i).end;

                // 已经占用的点,直接返回, 防止重复添加点用
                if (point.x >= spanLeft && point.x <= spanRight) {
                    pixelCount--;
                    return;
                }

                // 添加点与span左边界之间至少隔一个像素, 独立插入新的span
                if (point.x < spanLeft - 1) {

                    // 插入一个新的span
                    row.add(i, new Span(point.x, point.x));
                    // Inserting at index i keeps the row sorted. The previous span cannot touch
                    // the point, because a point one past that span's end is handled by the
                    // spanRight + 1 branch on the earlier pass.
                    insertOk = true; // 标记插入成功
                    break;
                } else if (point.x == spanLeft - 1) {

                    // 添加的点在边界左侧一个像素,将左边界左移
                    row.set(i, new Span(point.x, spanRight));
                    insertOk = true; // 标记插入成功
                    break;
                } else if (point.x == spanRight + 1) {

                    // 添加的点紧邻右边界, 右移右边界或者合并两个span
                    boolean append = true;
                    // Bridging case: spans [2,4] and [6,9] with x = 5 become the single span
                    // [2,9], so touching spans are not left side by side.
                    if (i < row.size() - 1) {

                        // 遍历到这里, 说明尚有下一个span
                        if (point.x + 1 == row.get(i + 1).start) {

                            // 将两个span合并
                            int nextSpanRight = row.get(i + 1).end;
                            row.set(i, new Span(spanLeft, nextSpanRight));
                            row.remove(i + 1); // 删除掉下一个span
                            append = false; // 不用再append新span
                            insertOk = true; // 标记插入成功
                            break;
                        }
                    }

                    // 无法与下一个span合并的情况,将当前span的右边界右移
                    if (append) {
                        row.set(i, new Span(spanLeft, point.x));
                        insertOk = true; // 标记插入成功
                    }
                    // The loop stops at this span either way, because a point one past its end can
                    // only extend it or bridge it to the next span.
                    break;
                }
            }

            // 处理在该行中未找到可以插入的点的情况，那么将它添加到该行作为一个新的span
            if (!insertOk) {
                // Reached when the point lies more than one pixel right of every span, so it is
                // appended as the last span.
                row.add(new Span(point.x, point.x));
            }
        } else {

            //产生当前点的新row
            List<Span> row = new ArrayList<>();
            // minY and maxY change only when a row is first created, because extending an existing
            // row cannot change the vertical extent.
            row.add(new Span(point.x, point.x));
            rows.put(point.y, row);

            // 更新上下边界
            minY = Math.min(minY, point.y);
            maxY = Math.max(maxY, point.y);
        }
    }

    // 将计算的spans添加到rows中
    public void addRows(Map<Integer, List<Integer>> rowToXPositions) {

        // Each entry overwrites rows[y] while pixelCount grows by the list size. Counts therefore
        // stay exact only when y is not already present and its x values are distinct.
        for (Map.Entry<Integer, List<Integer>> entry : rowToXPositions.entrySet()) {
            List<Integer> xPositions = entry.getValue();
            int y = entry.getKey();
            // span聚合到row中
            pixelCount += xPositions.size();
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);

            // 将像素点聚合为Span-list
            List<Span> spans = new ArrayList<>();

            // Sorting reorders the caller's list in place; the ascending order is what lets
            // consecutive values be grouped into runs.
            Collections.sort(xPositions);

            if (!xPositions.isEmpty()) {
                minX = Math.min(xPositions.get(0), minX);
                maxX = Math.max(xPositions.get(xPositions.size() - 1), maxX);
            }

            int startIndex = 0;// span查找的头指针
            // A new span starts wherever the gap to the previous x exceeds 1. For example, x
            // values 3,4,5,8,9 give spans [3,5] and [8,9], and the last run is closed after the
            // loop.
            for (int i = 0; i < xPositions.size(); i++) {
                int curX = xPositions.get(i);
                if (i > 0) {
                    int preX = xPositions.get(i - 1);
                    // 前后X差值大于1,将区间合并并添加进集合
                    if (curX > preX + 1) {
                        spans.add(new Span(xPositions.get(startIndex), xPositions.get(i - 1)));  // 添加 span 到集合中
                        startIndex = i; // 更新 startIndex 为当前位置
                    }
                }
            }
            // 添加最后一个
            spans.add(new Span(xPositions.get(startIndex), xPositions.get(xPositions.size() - 1)));

            rows.put(y, spans);
        }
    }

    // 检查给定的点是否位于该区域中
    public boolean contains(int x, int y) {

        // 检查行是否在当前区域边界中, 不在肯定不包含
        if (y < minY || y > maxY) return false;

        // 检查指定的行是否存在
        if (rows.containsKey(y)) {

            // A linear scan of this row's spans; a y outside minY..maxY has already been rejected
            // without a map lookup.
            List<Span> row = rows.get(y);

            // 检查该行中是否存在跨区段,在查到后直接返回
            for (Span span : row) {
                if (x >= span.start && x <= span.end) return true;
            }

            // 将点的位置遍历了一遍,仍然没有找到,那么,说明该区域并不包含给定的点
            return false;
        } else {
            // 如果该行不存在，则显然无法包含给定的点
            return false;
        }
    }

    /**
     * 满足以下条件之一时, 将该色块合并到接触最多的周围色块:
     * 1. 周围色块占轮廓外侧相邻点的比例超过contourContext, 且该色块像素数不超过周围色块的parentSizeAllowance倍;
     * 2. 该色块像素数小于lowPixelCountLimit
     *
     * @param pixels 颜色位图矩阵
     * @param areas  色块索引
     * @param colors 为了更新每个像素所归属的色块(方便排重)
     * @return 如果区域被合并, 返回true
     */
    public boolean tryMergeWithParent(RgbColor[][] pixels, Map<String, PixelRegion> areas, String[][] colors,
                               int mergeThreshold, int lowPixelCountLimit, double contourContext, double parentSizeAllowance) {
        // 像素数超过mergeThreshold的区域不合并
        if (pixelCount > mergeThreshold) return false;

        // contour.interior holds the neighbors outside this region that were visited while
        // tracing. Each one inside the grid is counted under the region key that colors records
        // for it.
        Contour contour = traceContour();
        Map<String, Integer> contacts = new HashMap<>();
        for (Point2 contac : contour.interior) {
            // 边界条件, 图像边界的点越过直接跳过
            if (BitmapUtils.isInsideGrid(contac.x, contac.y)) {
                String key = colors[contac.x][contac.y];
                contacts.put(key,
                        contacts.containsKey(key) ?
                                contacts.get(key) + 1 : 1);
            }
        }

        // 找出接触点最多的上级
        String parentKey1 = "";
        int parentCount1 = -1;

        // Takes the key with the most contacts; on a tie, the key the HashMap yields first wins.
        for (String key : contacts.keySet()) {
            int count = contacts.get(key);
            if (count > parentCount1) {
                parentKey1 = key;
                parentCount1 = count;
            }
        }

        PixelRegion parent;
        if (areas.containsKey(parentKey1)) {
            parent = areas.get(parentKey1);
        } else {
            parent = null;
            Log.d("prepare", "parent not found: " + parentKey1 + " area pixels:" + pixelCount);
        }
        if (parent == null) return false;  // 不存在parent区域时直接返回
        // 父级的面积判定,超过父亲的一定比例不允许合并
        int parentContactCount = parentCount1;
        double interiorSize = contour.interior.size();
        // Worked thresholds: with 20 outside neighbors and contourContext 0.5, the top neighbor
        // needs more than 10 contacts. With parentSizeAllowance 0.25 and a 400-pixel parent, this
        // region may have at most 100 pixels.
        boolean isLongSideAreaEnough = parentContactCount > (int) (interiorSize * contourContext);
        // 本片区域面积不大于父级区域的指定倍率
        boolean isParentSizeLegal = pixelCount <= (int) (parent.pixelCount * parentSizeAllowance);
        // 本区域是否足够小,不到下限的直接合并过去
        boolean isSizeOfCurAreaLow = pixelCount < lowPixelCountLimit;
        // A region below lowPixelCountLimit merges whatever the contact and size tests say, but
        // only after it has passed the mergeThreshold check and a parent has been found.
        if ((isLongSideAreaEnough && isParentSizeLegal) || isSizeOfCurAreaLow) {
            // mergeInto leaves this region's fields and its entry in areas unchanged.
            mergeInto(parent, pixels, colors);
            return true;
        }

        return false;
    }

    // 计算当前色块中标记点数与总像素数的比值（可用于参考评估是否完成）
    public float density() {
        // The fraction of the region's pixels that have been marked; with a pixelCount of 0, the
        // float division yields NaN.
        return (float) markedPoints.size() / pixelCount;
    }

    //采样候选出未处理（继续考虑加权）
    public Point2 pickUnmarkedPoint(boolean withAdjust) {
        Point2 p = pickPoint(withAdjust);

        //已处理过的点，二次采样
        if (markedPoints.contains(p)) {
            // Only one retry is made: the second sample is returned even if it is also marked.
            p = pickPoint(withAdjust);
        }
        return p;
    }

    // 标记已绘制点
    public void markPoint(Point2 p) {
        if (this.contains(p.x, p.y))
            markedPoints.add(p);
    }

    /**
     * 取每一行的像素累计值,例如行1有4个像素,行2有4个像素,那么求累计值为[4,8]
     *
     * @return 从minY到maxY各行的像素累计值
     */
    public int[] cumulativeCounts() {

        // One slot per row from minY to maxY, which requires a span list for every y in that
        // range.
        int[] cumulative = new int[maxY - minY + 1]; // 各行上的总像素数
        int sum = 0;
        for (int y = minY; y <= maxY; y++) {
            List<PixelRegion.Span> row = rows.get(y);
            for (PixelRegion.Span span : row)
                sum += span.end - span.start + 1;
            cumulative[y - minY] = sum;
        }
        return cumulative;
    }

    // ************************************************************************* search begin
    public interface IntPredicate {
        boolean test(int x);
    }

    public interface ColorVisitor {
        // 判断源像素的颜色是否符合预期
        boolean matches(RgbColor color);

        // 访问目标像素点
        void visit(Point2 pixel);

        // 转换颜色
        RgbColor transform(RgbColor color);
    }

    // 从像素区域中获取轮廓
    public Contour traceContour() {

        // 添加8个方向的偏移向量候选
        List<Span> candidates = new ArrayList<>();
        // The eight offsets follow one rotational order, so adding 1 to an index turns to the
        // adjacent direction; Span is reused here as a (dx, dy) pair.
        candidates.add(new Span(-1, 0)); // 左
        candidates.add(new Span(-1, 1)); // 左下
        candidates.add(new Span(0, 1)); // 下
        candidates.add(new Span(1, 1)); // 右下
        candidates.add(new Span(1, 0)); // 右
        candidates.add(new Span(1, -1)); // 右上
        candidates.add(new Span(0, -1)); // 上
        candidates.add(new Span(-1, -1)); // 左上

        // 候选索引,找不到的话抛异常,我们假定作为中间值的offset一定存在
        Map<Span, Integer> candidateIndex = new HashMap<>();
        // Span compares start and end, so an offset built from coordinate differences finds its
        // direction index. An offset that is not one of the eight would make get return null and
        // fail when unboxed.
        for (int i = 0; i < candidates.size(); i++) {
            candidateIndex.put(candidates.get(i), i);
        }

        //第一个点实际是源头(标记已访问)
        int startX = rows.get(minY).get(0).start; // 左上角的点
        int startY = minY; // 上面的点
        List<Point2> edge = new ArrayList<>(); //边缘列表
        edge.add(new Point2(startX, startY));

        //边缘外侧相邻的点(不属于本区域)
        Set<Point2> interior = new HashSet<>();

        int currentX = startX; // 当前边缘点
        int currentY = startY;
        int nextX = currentX + candidates.get(0).start; //回溯点，以左边的点出发
        int nextY = currentY + candidates.get(0).end; //回溯点
        boolean isClockwiseOrder = false;
        // Each pass checks the current pixel's neighbors in candidate order, starting just after
        // the backtrack point. Every outside neighbor found becomes the new backtrack point and is
        // added to interior. The first member found becomes the next boundary pixel.
        while (!isClockwiseOrder) {
            //获取回溯点相对当前点的偏移量
            Span offset = new Span(nextX - currentX, nextY - currentY);
            //偏移量的方位, 关联到候选列表
            int index = candidateIndex.get(offset);

            boolean moved = false;
            interior.add(new Point2(nextX, nextY));
            //从回溯点的下一个方向开始, 依次检查当前点的其余邻居
            for (int i = 1; i < 8; i++) {
                int nextPointIndex = (index + i) % 8;
                int checkedX = currentX + candidates.get(nextPointIndex).start;
                int checkedY = currentY + candidates.get(nextPointIndex).end;

                if (!contains(checkedX, checkedY)) {
                    // 临近的点也记录, 并作为新的回溯点
                    interior.add(new Point2(checkedX, checkedY));
                    nextX = checkedX;
                    nextY = checkedY;
                    continue;
                }

                // 回到起点, 轮廓闭合
                if (checkedX == startX && checkedY == startY) {
                    nextX = checkedX;
                    nextY = checkedY;
                    isClockwiseOrder = true;
                    moved = true;
                    break;
                }

                // 添加当前合格点,到边缘
                edge.add(new Point2(checkedX, checkedY));
                currentX = checkedX;
                currentY = checkedY;
                moved = true;

                break;
            }

            // If none of the seven neighbors checked belongs to the region, as with a single
            // pixel, the loop ends with edge holding only the start pixel.
            if (!moved) {
                // 防止极端情况的跳出, 例如满足轮廓条件->单像素区域(查找不到临居点)
                break;
            }
        }

        // 返回提取到的几何点
        Contour result = new Contour();
        result.interior = interior;
        result.boundary = edge;
        return result;
    }

    // 提取轮廓依赖的支撑类
    public static class Contour {
        /**
         * boundary lists member pixels in tracing order, starting at the top-left pixel. interior
         * holds the non-member neighbors met along the way, which tryMergeWithParent counts as
         * contacts.
         */
        public List<Point2> boundary;
        public Set<Point2> interior;
    }

    // ************************************************************************* search end

    // 一行中连续的像素区间[start, end]
    public static class Span {

        public int start;
        public int end;

        @Override
        public boolean equals(Object obj) {
            // 如果两个对象的起始位置和结束位置都相同，则认为它们是相等的
            PixelRegion.Span other = (PixelRegion.Span) obj;
            return this.start == other.start && this.end == other.end;
        }

        /**
         * Equal spans give equal codes. Distinct spans can share a code once end reaches 256 or
         * more, which affects only hash-table spread.
         */
        @Override
        public int hashCode() {
            // 由起始位置和结束位置组合出哈希码
            return start * 256 + end;
        }

        public Span(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    @Override
    public String toString() {
        return String.format("KEY:%s, Pixels: %d, Color: %s", key, Integer.valueOf(pixelCount), color);
    }
}
