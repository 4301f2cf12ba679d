/*
 * For every cell of a thumbnailSize-square pixel grid, records up to three dominant colors with
 * their counts, with one grid of lists for each entry of levels, stored in gridsByLevel. build
 * hands the first level to initLevel. That method slides a level-by-level window in a snake
 * pattern, down one column band, one step right, then back up. It keeps the window's color counts
 * sorted incrementally through addTile and removeTile. Each later level is derived in fillLevel by
 * summing four cells of the grid stored under half that level. fillBorders then fills each corner
 * block from the nearest computed cell.
 */
package com.synevio.painterly.core;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.grid.Grid;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//slide a square down the grid and count
public class TileSweeper {
    public Grid grid;
    /**
     * The first entry is swept over pixels directly; each later entry is built from the grid
     * stored under half of it.
     */
    public int [] levels;
    /**
     * Maps a level to a thumbnailSize by thumbnailSize array whose cell lists hold the colors of
     * the window centered on that cell.
     */
    public Map<Integer, List<TileCount> [][]> gridsByLevel;

    public class TileCount {
        public RgbColor tile;
        public int count;
        public TileCount(RgbColor tile, int count) {
            this.tile = tile;
            this.count = count;
        }
    }

    /**
     * entries stays sorted by descending count and counts maps each color present to its position
     * in entries, so both must change together.
     */
    public class SweepState {
        public List<TileCount>[][] grid;
        public Map<RgbColor, Integer> counts = new HashMap<RgbColor, Integer>();
        public List<TileCount> entries = new ArrayList<TileCount>();
        public int originRow = 0;
        public int originCol = 0;
        /**
         * 1 while the window moves down a column band, -1 while it moves up.
         */
        public int direction = 1;
    }

    public TileSweeper(Grid grid, int [] levels) {
        this.grid = grid;
        this.levels = levels;
        this.gridsByLevel = new HashMap<Integer, List<TileCount>[][]>();
    }

    public void build() {
        for(int i = 0; i < levels.length; i++) {
            int level = levels[i];
            if(i == 0) {
                initLevel(level);
            } else {
                fillLevel(level);
            }
        }
        fillBorders();
    }

    void fillLevel(int level) {
        // Relies on the state made by initLevel, so the first level must be processed before this
        // is called.
        state.grid = newGrid();
        // Example: level 8 gives padding 4 and reads the grid stored for level 4.
        int padding = level/2;
        
        // When no grid is stored under padding, this level keeps all empty lists.
        if(gridsByLevel.containsKey(padding)) {
            List<TileCount>[][] lowerGrid = gridsByLevel.get(padding);
            
            for(int row = padding; row < AppConstants.thumbnailSize-padding; row++) {
                for(int col = padding; col < AppConstants.thumbnailSize-padding; col++) {
                    Map<RgbColor, Integer> counts = new HashMap<RgbColor, Integer>();
                    // Four diagonal cells at offset padding/2+1 are summed; with padding 4 the
                    // offset is 3, so cells (row±3, col±3) are read. For padding of at least 1 the
                    // offset never exceeds padding, so the reads stay inside the grid.
                    int rowOffset = padding/2+1;
                    int [] rowDiff = new int [] {rowOffset , rowOffset,  -rowOffset, -rowOffset};
                    int [] colDiff = new int [] {rowOffset , -rowOffset, rowOffset,  -rowOffset};
                    for(int i = 0; i < 4; i++) {
                        int r = rowDiff[i];
                        int c = colDiff[i];
                        List<TileCount> pixelCounts = lowerGrid[row+r][col+c];
                        for(TileCount tc : pixelCounts) {
                            if (counts.containsKey(tc.tile)) {
                                counts.put(tc.tile, counts.get(tc.tile)+tc.count);
                            } else {
                                counts.put(tc.tile, tc.count);
                            }
                        }
                    }

                    List<TileCount> dcounts = new ArrayList<TileCount>();
                    // Example: level 8 with threshold 0.2 gives (int) 12.8 = 12, so summed counts
                    // below 12 are dropped.
                    int threshold = (int) ((level*level) * TileSweeper.threshold);
                    for(RgbColor rc : counts.keySet()) {
                        int cc = counts.get(rc);
                        if(cc < threshold)
                            continue;
                        dcounts.add(new TileCount(rc, cc));
                    }
                    Collections.sort(dcounts, new PixelCountComparator(this));
                    // Copied into a new list so the stored result does not share structure with
                    // dcounts.
                    List<TileCount> subs = new ArrayList<TileCount>(dcounts.subList(0,Math.min(3, dcounts.size())));
                    state.grid[row][col] = subs;
                    // Cells on the first or last computed row or column share this same list
                    // object with the border cells between them and the grid edge.
                    if(row == padding) {
                        for(int r = 0; r < padding; r++) {
                            state.grid[r][col] = subs;
                        }
                    } else if(row == AppConstants.thumbnailSize-padding -1) {
                        for(int r = row + 1; r < AppConstants.thumbnailSize; r++) {
                            state.grid[r][col] = subs;
                        }   
                    }

                    if(col == padding) {
                        for(int c = 0; c < padding; c++) {
                            state.grid[row][c] = subs;
                            
                        }
                    } else if(col == AppConstants.thumbnailSize-padding-1) {
						for(int c = col + 1; c < AppConstants.thumbnailSize; c++) {
							state.grid[row][c] = subs;
						}   
					}
                }
            }
        }

        gridsByLevel.put(level, state.grid);
    }

    /**
     * Replaced by each initLevel call and used by fillLevel, addTile, removeTile and updateCell.
     */
    public SweepState state = null;

    /**
     * Decrements a color and moves it toward the end past every entry with a larger count,
     * updating each moved color's index in counts. A color that reaches zero has by then been
     * moved to the last position, so removing it shifts no other index.
     */
    public void removeTile(RgbColor tile) {
        if(state.counts.containsKey(tile)) {
            int index = state.counts.get(tile);
            TileCount tc = state.entries.get(index);
            tc.count--;
            int size = state.entries.size();
            while(index < size-1 && state.entries.get(index+1).count > tc.count) {
                TileCount next = state.entries.get(index+1);
                state.entries.set(index, next);
                state.counts.put(next.tile, index);
                index++;
            }
            if(tc.count == 0) {
                state.entries.remove(index);
                state.counts.remove(tile);
            } else {
                state.entries.set(index, tc);
                state.counts.put(tile, index);
            }
        }
    }

    /**
     * Increments a color and moves it toward the front past every entry with a smaller count. A
     * new color is appended with count 1, which keeps the order because every stored count is at
     * least 1.
     */
    public void addTile(RgbColor tile) {
        if(state.counts.containsKey(tile)) {
            int origin = state.counts.get(tile);
            int index = origin;
            TileCount tc = state.entries.get(index);
            tc.count++;
            while(index > 0 && state.entries.get(index-1).count < tc.count) {
                TileCount next = state.entries.get(index-1);
                state.entries.set(index, next);
                state.counts.put(next.tile, index);
                index--;
            }
            // If the color did not move, its slot and its index in counts are already correct.
            if(origin != index) {
                state.entries.set(index, tc);
                state.counts.put(tile, index);
            }
        } else {
            state.entries.add(new TileCount(tile, 1));
            state.counts.put(tile, state.entries.size()-1);
        }
    }

    public void initLevel(int level) {
        state = new SweepState();
        state.grid = newGrid();
        state.originRow = 0;
        state.originCol = 0;
        
        // Loads the first window: rows and columns 0 through level-1.
        for(int row = state.originRow; row < state.originRow + level; row++) {
            for(int col = state.originCol; col < state.originCol + level; col++) {
                addTile(grid.pixels[row][col]);
            }
        }

        // Example with thumbnailSize 6 and level 4, origins as (row,col): (0,0), (1,0), (2,0),
        // right to (2,1), up to (1,1), (0,1), right to (0,2), down to (1,2), (2,2), then stop;
        // each of the 9 origins gets one updateCell.
        while(true) {
            updateCell(level); //first call here sets the top-left corner cell

            if(state.direction > 0) { //moving down
                if (state.originRow + level == AppConstants.thumbnailSize && //reached the last cell
                        state.originCol + level == AppConstants.thumbnailSize) {
                    break;
                } else if(state.originRow + level != AppConstants.thumbnailSize) { //not at the bottom yet, move down
                    shiftDown(level);
                    continue;
                }
            } else { //moving up
                if (state.originRow == 0 && //reached the last cell
                        state.originCol + level == AppConstants.thumbnailSize) {
                    break;
                } else if(state.originRow != 0) { //not at the top yet, move up
                    shiftUp(level);
                    continue;
                }
            }

            shiftRight(level);
            state.direction = -state.direction; //flip direction
        }
        gridsByLevel.put(level, state.grid);
    }

    public List<TileCount>[][] newGrid() {
        // Array.newInstance builds a real two-dimensional ArrayList array, which generic array
        // creation cannot, and every cell starts as its own empty list.
        List<TileCount>[][] grid = (ArrayList<TileCount>[][]) Array.newInstance(ArrayList.class, new int [] {AppConstants.thumbnailSize, AppConstants.thumbnailSize});
        for(int row = 0; row < AppConstants.thumbnailSize; row++) {
            for(int col = 0; col < AppConstants.thumbnailSize; col++) {
                grid[row][col] = new ArrayList<TileCount>();
            }
        }
        return grid;
    }

    /**
     * updateCell and fillLevel fill the edge strips but not the four pad-by-pad corner blocks.
     * Each corner block takes the list of the nearest computed corner cell; for level 5, pad is 2,
     * so rows 0-1 by columns 0-1 share grid[2][2].
     */
    void fillBorders() {
        for(int level : levels) {
            List<TileCount>[][] grid = gridsByLevel.get(level);
            int pad = level/2;

            for(int row = 0; row < pad; row++) {
                for(int col = 0; col < pad; col++) {
                    grid[row][col] = grid[pad][pad];
                }
                for(int col = AppConstants.thumbnailSize-pad; col < AppConstants.thumbnailSize; col++) {
                    grid[row][col] = grid[pad][AppConstants.thumbnailSize-pad-1];
                }
            }

            for(int row = AppConstants.thumbnailSize-pad; row < AppConstants.thumbnailSize; row++) {
                for(int col = 0; col < pad; col++) {
                    grid[row][col] = grid[AppConstants.thumbnailSize-pad-1][pad];
                }
                for(int col = AppConstants.thumbnailSize-pad; col < AppConstants.thumbnailSize; col++) {
                    grid[row][col] = grid[AppConstants.thumbnailSize-pad-1][AppConstants.thumbnailSize-pad-1];
                }
            }
        }
    }

    /**
     * Fraction of a window's area, level*level, used as a cutoff: updateCell keeps secondary
     * colors strictly above it, and fillLevel drops sums below it.
     */
    public static double threshold = 0.2;

    public void updateCell(int level) {
        List<TileCount>[][] grid = state.grid;
        // For an even level this is the lower-right of the middle four, so level 4 at origin (0,0)
        // writes cell (2,2).
        List<TileCount> cur = grid[state.originRow+level/2][state.originCol+level/2]; //center cell of the window (integer division)
        // entries must not be empty here; the window always holds level*level pixels so it has at
        // least one color.
        // Copies are stored, since the window's own counts keep changing as it slides on.
        cur.add(new TileCount(state.entries.get(0).tile, state.entries.get(0).count));
        // The top color is always recorded, while the next two at most are added only while their
        // count exceeds the cutoff, stopping at the first that does not.
        int end = Math.min(3, state.entries.size());
        if(end > 0)
            for(TileCount tc : state.entries.subList(1, end)) {
                if(tc.count > (int) ((level*level) * TileSweeper.threshold)) {
                    cur.add(new TileCount(tc.tile, tc.count));
                } else
                    break;
            }

        // At the top or bottom edge, the cells between the center and that edge share its list,
        // since no window is centered on them.
        if(state.originRow == 0) {
            for(int row = 0; row < level/2; row++) {
                state.grid[row][state.originCol+level/2] = cur;
            }
        } else if(state.originRow == AppConstants.thumbnailSize-level) {
            for(int row = state.originRow + level/2 + 1; row < AppConstants.thumbnailSize; row++) {
                state.grid[row][state.originCol+level/2] = cur;
            }   
        }

        if(state.originCol == 0) {
            for(int col = 0; col < level/2; col++) {
                state.grid[state.originRow+level/2][col] = cur;
            }
        } else if(state.originCol == AppConstants.thumbnailSize-level) {
            for(int col = state.originCol + level/2 + 1; col < AppConstants.thumbnailSize; col++) {
                state.grid[state.originRow+level/2][col] = cur;
            }   
        }
    }

    void shiftRight(int level) {
        int origin = state.originCol;
        int row = state.originRow;
        // Drops the window's leftmost column and adds the column just past its right side.
        for(int ind = row; ind < row + level; ind++) {
            removeTile(grid.pixels[ind][origin]);
            addTile(grid.pixels[ind][origin+level]);
        }
        state.originCol = origin+1;
    }

    void shiftUp(int level) {
        int row = state.originRow;
        int col = state.originCol;
        // Drops the window's bottom row and adds the row just above its top.
        for(int ind = col; ind < col + level; ind++) {
            removeTile(grid.pixels[row+level-1][ind]);
            addTile(grid.pixels[row-1][ind]);
        }
        state.originRow = row-1;
    }

    void shiftDown(int level) {
        int row = state.originRow;
        int col = state.originCol;
        // Drops the window's top row and adds the row just below its bottom.
        for(int ind = col; ind < col + level; ind++) {
            removeTile(grid.pixels[row][ind]);
            addTile(grid.pixels[row+level][ind]);
        }
        state.originRow = row+1;
    }
}
