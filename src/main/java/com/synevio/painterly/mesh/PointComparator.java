/*
 * Orders points by ascending x and breaks ties by ascending y, so the sign of the result follows
 * the first coordinate difference that is not zero.
 */
package com.synevio.painterly.mesh;

import com.synevio.painterly.core.Point2;

import java.util.Comparator;

class PointComparator implements Comparator<Point2> {

    final MeshPainter owner;

    PointComparator (MeshPainter owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Point2 point0, Point2 point1) {

        return (point0.x != point1.x) ? point0.x - point1.x : point0.y - point1.y;
    }
}
