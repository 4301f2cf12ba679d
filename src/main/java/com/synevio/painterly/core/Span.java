package com.synevio.painterly.core;

/**
 * One row of pixels, from minX to maxX inclusive.
 */
public class Span {
    /**
     * Both ends are inclusive, so a one-pixel span has minX == maxX.
     */
    public int row;
    public int minX;
    public int maxX;

    public Span(int row, int minX, int maxX) {
        this.row = row;
        this.minX = minX;
        this.maxX = maxX;
    }
}
