/*
 * Scores one dot placed at a random point in a quad-tree cell for AreaPainter.visitLeaf. It adds
 * the dot to the shared queue while holding the queue's lock.
 */
package com.synevio.painterly.mesh;

import com.synevio.painterly.core.RgbColor;

import java.util.PriorityQueue;
import java.util.Random;

class CandidateTask implements Runnable {

  final AreaPainter painter;
  final int baseX;
  final int offset;
  final int baseY;
  final int size;
  final RgbColor color;
  final PriorityQueue results;

  CandidateTask(AreaPainter owner, int x, int offset, int y, int size, RgbColor color,
      PriorityQueue out) {
    this.painter = owner;
    this.baseX = x;
    this.offset = offset;
    this.baseY = y;
    this.size = size;
    this.color = color;
    this.results = out;
  }

  @Override public void run() {
    double randomX = new Random().nextDouble();
    double randomY = new Random().nextDouble();
    int dir = new Random().nextInt(4);

    // dir 0 or 1 gives signX -1, dir 2 or 3 gives +1, and even dir gives signY +1, so each
    // quadrant is equally likely. For example, offset 8 and randomX 0.5 move the point 0.25 * 8 =
    // 2 pixels from the centre.
    int signX = dir / 2 > 0 ? 1 : -1;
    int signY = (dir % 2 == 0) ? 1 : -1;

    // random point around the cell centre, biased towards the centre
    int candidateX = baseX + offset + (int) (randomX * randomX * offset * signX);
    int candidateY = baseY + offset + (int) (randomY * randomY * offset * signY);

    AreaPainter.StrokeCandidate candidate = painter.buildCandidate(candidateX, candidateY, size, color);
    // Several of these tasks run at once on the pool, and PriorityQueue is not thread-safe.
    synchronized (results) {
      results.add(candidate);
    }
  }
}
