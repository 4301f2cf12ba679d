/*
 * Orders triangles by the ascending value of their minHash results, comparing them with
 * Integer.compare.
 */
package com.synevio.painterly.mesh;

import java.util.Comparator;

class TriangleComparator implements Comparator<MeshPainter.Triangle> {

    final MeshPainter owner;

    TriangleComparator (MeshPainter owner) {
        this.owner = owner;
    }

    @Override
    public int compare(MeshPainter.Triangle tri0, MeshPainter.Triangle tri1) {

        return Integer.compare(tri0.minHash(), tri1.minHash());
    }

}
