/*
 * Holds an axis-aligned integer rectangle whose contains test includes all four edges.
 */
package com.synevio.painterly.core;

public class Rect2 {
    public int minX;
    public int minY;
    public int maxX;
    public int maxY;
    /**
     * Arguments come as minX, maxX, minY, maxY, not as two corner points.
     */
    public Rect2(int minX, int maxX, int minY, int maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    public boolean contains(Point2 p) {
        if(p.x >= minX && p.x <= maxX && p.y >= minY && p.y <= maxY)
            return true;
        return false;
    }

    @Override
    public String toString() {
        return "x:" + minX + "," + maxX + " y:" + minY + "," + maxY;
    }
}
