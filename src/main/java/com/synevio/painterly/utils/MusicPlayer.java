/*
 * Drives one shared MediaPlayer: playTrack loads a looping track chosen by paint style, and
 * togglePlayback starts or pauses it with a fade. Each fade changes the shared volume by 0.1 every
 * 50 ms on a main-looper Handler, with each step posting the next. initialize must supply the
 * context before playTrack.
 */
package com.synevio.painterly.utils;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.mesh.PaintStyle;

public class MusicPlayer {

    static MediaPlayer player;
    static Context appContext;
    /**
     * Current fade level, kept between fades so a pause fades down from wherever the last fade-in
     * stopped.
     */
    static float volume = 1.0f;
    /** Runs the fade steps, so a new fade can drop the steps of the one before it. */
    static final Handler fadeHandler = new Handler(Looper.getMainLooper());

    public static void initialize(Application context) {
        appContext = context;
    }

    public static void fadeIn() {
        if (player == null) {
            return;
        }
        player.setVolume(volume, volume);
        volume += 0.1F;
        if (volume < 1.0F) {
            fadeHandler.postDelayed(new FadeInTask(), 50L);
        }
    }

    public static void playTrack(PaintStyle style) {
        // Map.get returns an Integer, so a style label with no entry makes the unboxing throw
        // NullPointerException.
        int resId = AppConstants.filterNameToMusicRes.get(style.getLabel());

        if (player != null) {
            player.release();
        }

        // The new player is not started here; playWithFade starts it.
        player = MediaPlayer.create(appContext, resId);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setLooping(true);
    }

    public static void fadeOut() {
        if (player == null) {
            return;
        }
        player.setVolume(volume, volume);
        volume -= 0.1F;
        if (volume > 0.0F) {
            fadeHandler.postDelayed(new FadeOutTask(), 50L);
        } else {
            player.pause();
        }
    }

    public static void pauseWithFade() {
        fadeHandler.removeCallbacksAndMessages(null);
        fadeOut();
    }

    /**
     * No null check: a track must already be loaded with playTrack, which togglePlayback checks
     * for.
     */
    public static void playWithFade() {
        fadeHandler.removeCallbacksAndMessages(null);
        player.start();
        volume = 0.0F;
        fadeIn();
    }

    /**
     * Fade steps still pending run after this but return early on the null player.
     */
    public static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public static void togglePlayback() {
        if (player == null) {
            return;
        }

        if (player.isPlaying()) {
            pauseWithFade();
        } else {
            playWithFade();
        }
    }
}
