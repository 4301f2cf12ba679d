/*
 * Runnable that MusicPlayer.fadeIn posts to run its next volume step.
 */
package com.synevio.painterly.utils;

final class FadeInTask implements Runnable {

    @Override
    public void run() {
        MusicPlayer.fadeIn();
    }
}
