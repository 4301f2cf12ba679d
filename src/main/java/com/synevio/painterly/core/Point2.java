/*
 * Holds a mutable integer point with Euclidean distance, equality on x and y, and a hash equal to
 * its row-major index in a grid thumbnailSize wide, with x as the row.
 */
package com.synevio.painterly.core;

import com.synevio.painterly.AppConstants;

public class Point2 {
    public int x;
    public int y;
    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static double distance(Point2 p1, Point2 p2) {
        int dx = p1.x - p2.x;
        int dy = p1.y - p2.y;
        // Example: (0,0) and (3,4) give dx -3 and dy -4, so the result is sqrt(9 + 16) = 5.
        return Math.sqrt(dx*dx + dy*dy);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o)
            return true;
        if(!(o instanceof Point2))
            return false;

        if(o == null || x != ((Point2) o).x || y != ((Point2) o).y)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        return x * AppConstants.thumbnailSize + y;
    }

    @Override
    public String toString() {
        return "x:" + x + "&y:" + y;
    }
}
