/*
 * Static helpers for the painting code: nearest-value lookup, random picks and ranges,
 * nearest-neighbour resampling of int arrays, and factories for square grids of side
 * AppConstants.thumbnailSize, plus a generic counter that reports its most frequent item. The grid
 * factories set every cell through [x][y], so callers index these grids column first.
 */
package com.synevio.painterly.utils;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.core.RgbColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ArrayUtils {

    /**
     * Shared generator used by randomInRange; pickRandomDistinct makes its own Random for each
     * draw instead.
     */
    public static Random random = new Random();

    /**
     * Finds the best reference value in the array that is closest to the target value.
     */
    public static int nearestValue(int[] referenceValues, int targetValue) {
        // A candidate is taken only when its distance is below 65536, so the array must hold at
        // least one value within 65535 of the target, or bestIndex stays -1 and the final index
        // throws.
        int minDistance = 65536;
        int bestIndex = -1;
        int distance = 0;

        for (int i = 0; i < referenceValues.length; i++) {
            distance = Math.abs(referenceValues[i] - targetValue);
            // Strict comparison keeps the first of equally close values; for {10, 20, 30} and
            // target 24 the distances 14, 4, 6 return 20.
            if (distance < minDistance) {
                bestIndex = i;
                minDistance = distance;
            }
        }

        return referenceValues[bestIndex];
    }

    /**
     * Converts an int[] to a List<Integer>.
     */
    public static List<Integer> toIntegerList(int[] array) {
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            result.add(Integer.valueOf(array[i]));
        }
        return result;
    }

    /**
     * Randomly selects 'count' distinct elements from the list.
     */
    public static <T> Set<T> pickRandomDistinct(List<T> items, int count) {
        // Indices already drawn; each draw repeats until it lands on an unused index, so count
        // must not exceed items.size(), and the set can end up smaller than count when the list
        // holds equal items.
        Set<Integer> seen = new HashSet<>();
        Set<T> result = new HashSet<>();
        int i = 0;

        while (i < count) {
            int idx;
            do {
                idx = new Random().nextInt(items.size());
            } while (seen.contains(idx));

            result.add(items.get(idx));
            seen.add(idx);
            i++;
        }

        return result;
    }

    /**
     * Returns a random integer between min and max (inclusive).
     */
    public static int randomInRange(int min, int max) {
        // Example: min 3, max 5 calls nextInt(3), giving 0 to 2, so the result is 3 to 5; max
        // below min makes the bound non-positive and nextInt throws IllegalArgumentException.
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Output: A 2D boolean array filled with false.
     */
    public static boolean[][] newBooleanGrid() {
        boolean[][] array = new boolean[AppConstants.thumbnailSize][AppConstants.thumbnailSize];
        for (int y = 0; y < AppConstants.thumbnailSize; y++) {
            for (int x = 0; x < AppConstants.thumbnailSize; x++) {
                array[x][y] = false;
            }
        }
        return array;
    }

    /**
     * Resamples a 1D int[] array to a new target size using nearest-neighbor logic.
     */
    public static int[] resampleArray(int[] original, int targetSize) {
        // Equal sizes return the same array, not a copy, so writes through the result change the
        // input.
        if (original.length == targetSize) {
            return original;
        }
        int[] output = new int[targetSize];
        for (int i = 0; i < targetSize; i++) {
            // Output i reads index floor(length * i / targetSize): 4 values stretched to 8 read
            // 0,0,1,1,2,2,3,3, and 8 values shrunk to 3 read 0, 2, 5; the min keeps the index
            // inside the array.
            int index = Math.min(original.length * i / targetSize, original.length - 1);
            output[i] = original[index];
        }
        return output;
    }

    /**
     * Output: A 2D RgbColor pixel grid filled with black (0,0,0).
     */
    public static RgbColor[][] newPixelGrid() {
        RgbColor[][] array = new RgbColor[AppConstants.thumbnailSize][AppConstants.thumbnailSize];
        for (int y = 0; y < AppConstants.thumbnailSize; y++) {
            for (int x = 0; x < AppConstants.thumbnailSize; x++) {
                array[x][y] = new RgbColor(0, 0, 0);
            }
        }
        return array;
    }

    public static float[][] newFloatGrid() {
        int size = AppConstants.thumbnailSize;
        float[][] array = new float[size][size];
        for (int y = 0; y < AppConstants.thumbnailSize; y++) {
            for (int x = 0; x < AppConstants.thumbnailSize; x++) {
                array[x][y] = 0.0f;
            }
        }
        return array;
    }

    public static int[][] newIntGrid() {
        int size = AppConstants.thumbnailSize;
        int[][] array = new int[size][size];
        for (int y = 0; y < AppConstants.thumbnailSize; y++) {
            for (int x = 0; x < AppConstants.thumbnailSize; x++) {
                array[x][y] = 0;
            }
        }
        return array;
    }

    public static String[][] newStringGrid() {
        int size = AppConstants.thumbnailSize;
        String[][] array = new String[size][size];
        for (int y = 0; y < AppConstants.thumbnailSize; y++) {
            for (int x = 0; x < AppConstants.thumbnailSize; x++) {
                // Cells start as empty strings rather than the null a new String array holds.
                array[x][y] = "";
            }
        }
        return array;
    }

    /**
     * Counts occurrences in a HashMap, so items are matched by equals and hashCode.
     */
    public static class FrequencyCounter<T> {

        private Map<T, Integer> frequencies = new HashMap<>();

        /**
         * Returns null when nothing was counted; among tied counts the winner is whichever key
         * HashMap iteration reaches first, so ties have no fixed order.
         */
        public T mostFrequent() {
            int maxCount = 0;
            T result = null;

            for (T item : frequencies.keySet()) {
                int count = frequencies.get(item);
                if (count > maxCount) {
                    result = item;
                    maxCount = count;
                }
            }

            return result;
        }


        public void increment(T item) {
            // The first sighting stores 1; each later one adds 1 to the stored count.
            if (!frequencies.containsKey(item)) {
                frequencies.put(item, 1);
            } else {
                int current = frequencies.get(item);
                frequencies.put(item, current + 1);
            }
        }

    }

}
