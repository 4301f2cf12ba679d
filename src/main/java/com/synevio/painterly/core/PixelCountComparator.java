/*
 * Orders TileSweeper.TileCount entries by count, largest first, by subtracting the first count
 * from the second; the owner reference is only stored.
 */
package com.synevio.painterly.core;

import java.util.Comparator;

class PixelCountComparator implements Comparator<TileSweeper.TileCount> {
    final TileSweeper owner;

    PixelCountComparator(TileSweeper owner) {
        this.owner = owner;
    }

    @Override
    public int compare(TileSweeper.TileCount p1, TileSweeper.TileCount p2) {
        return p2.count - p1.count; // 降序排序
    }
}
