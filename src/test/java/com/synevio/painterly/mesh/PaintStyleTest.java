/*
 * Checks that every PaintStyle comes back unchanged from fromLabel when given its own label.
 */
package com.synevio.painterly.mesh;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PaintStyleTest {

    @Test
    public void eachStyleComesBackFromItsLabel() {
        for (PaintStyle style : PaintStyle.values()) {
            assertEquals(style, PaintStyle.fromLabel(style.getLabel()));
        }
    }
}
