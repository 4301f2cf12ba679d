/*
 * Builds a complete four-way tree in which each node counts how often each color was inserted at
 * or below it and tracks the most frequent one. createTree allocates every level up front. insert
 * then updates a node's counts and descends into one child per level, chosen from one bit of x and
 * one bit of y. The bit tested halves at each depth, starting from rootSize.
 */
package com.synevio.painterly.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuadTree {
    static int rootSize = 128;

    public List<QuadTree> children = new ArrayList<QuadTree>();

    //node hold the count for all leaves
    public RgbColor mostFrequent;
    public int maxCount = 0;
    public Map<RgbColor, Integer> counts = new HashMap<RgbColor, Integer>();

    public int depth = 0;
    public int pointCount = 0;

    public QuadTree(int depth) {
        this.depth = depth;
    }

    public static QuadTree createTree(int depth) {
        return createNode(0, depth);
    }

    public static QuadTree createNode(int depth, int maxDepth) {
        QuadTree node = new QuadTree(depth);
        // Nodes at maxDepth are leaves, so createTree(2) makes 1 + 4 + 16 = 21 nodes.
        if(depth != maxDepth) {
            for(int i = 0; i < 4; i++) {
                QuadTree child = createNode(depth + 1, maxDepth);
                node.children.add(child);
            }
        }
        return node;
    }

    public void clear() {
        // Sets counts to null in every node, so insert must not be called on the tree afterwards.
        counts = null;
        for(int i = 0; i < children.size(); i++)
            children.get(i).clear();
    }

    public static class NodeRef {
        public int x;
        public int y;
        public QuadTree node;
        public NodeRef(int x, int y, QuadTree node) {
            this.x = x;
            this.y = y;
            this.node = node;
        }
    }

    public void insert(int x, int y, RgbColor color) {
        pointCount++;
        if(counts.containsKey(color))
            counts.put(color, counts.get(color)+1);
        else
            counts.put(color, 1);

        // A strictly larger count is needed, so on a tie the color that reached that count first
        // stays mostFrequent.
        if(counts.get(color) > maxCount) {
            mostFrequent = color;
            maxCount = counts.get(color);
        }

        if(children.size() > 0) {
            int q = quadrant(x, y);
            children.get(q).insert(x, y, color);
        }
    }

    public int quadrant(int x, int y) {
        int mask = rootSize >> depth;
        // Example at depth 0, where mask is 128: x = 130 and y = 5 give 1 * 2 + 0 = 2.
        return ((x&mask)>0?1:0) * 2 + ((y&mask)>0?1:0);
    }
}
