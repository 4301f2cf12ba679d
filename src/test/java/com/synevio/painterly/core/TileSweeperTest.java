/*
 * Builds a level-4 TileSweeper over a thumbnail-sized image, white in its left half and black in
 * its right. It then checks the colour lists and pixel counts stored for individual cells.
 */
package com.synevio.painterly.core;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.grid.Grid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileSweeperTest {

    @Test
    public void eachCellKeepsTheColoursAndCountsOfItsOwnWindow() {
        int size = AppConstants.thumbnailSize;
        Bitmap halves = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.WHITE);
        for (int x = size / 2; x < size; x++) {
            for (int y = 0; y < size; y++) {
                halves.setPixel(x, y, Color.BLACK);
            }
        }
        TileSweeper sweeper = new TileSweeper(new Grid(halves), new int[]{4});
        sweeper.build();
        // gridsByLevel maps each requested level to a 2D array of per-cell lists, each entry
        // pairing a colour with its pixel count.
        List<TileSweeper.TileCount>[][] cells = sweeper.gridsByLevel.get(4);

        // A window inside the white half.
        assertEquals(1, cells[10][10].size());
        // Cell [10][10] lies wholly in the white half, so its one entry is white and counts all 16
        // pixels of its window.
        assertEquals(new RgbColor(255, 255, 255), cells[10][10].get(0).tile);
        assertEquals(16, cells[10][10].get(0).count);
        // A window across the border holds eight pixels of each.
        List<TileSweeper.TileCount> border = cells[size / 2][10];
        // Cell [size/2][10] sits on the boundary column. Its 16 pixels split 8 and 8, and the
        // checks hold whichever colour comes first.
        assertEquals(2, border.size());
        assertEquals(8, border.get(0).count);
        assertEquals(8, border.get(1).count);
    }
}
