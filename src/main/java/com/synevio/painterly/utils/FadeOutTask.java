/*
 * Runnable that MusicPlayer.fadeOut posts to run its next volume step.
 */
package com.synevio.painterly.utils;

final class FadeOutTask implements Runnable {
    @Override
    public void run() {
        MusicPlayer.fadeOut();
    }
}
