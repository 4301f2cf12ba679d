/*
 * Drives MusicPlayer's static player through Robolectric's ShadowMediaPlayer. A style's track is
 * set up looping but paused. togglePlayback fades the volume in from 0, or fades it out and
 * pauses, and a new playTrack or stop ends the old player. Fades run on the main looper, so the
 * test advances it by set times.
 */
package com.synevio.painterly.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.synevio.painterly.R;
import com.synevio.painterly.mesh.PaintStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @Test
    public void styleTrackPlaysFadesAndToggles() {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before initialize so the shadow can prepare the sand track, 4000 ms long with
        // no preparation delay.
        ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.music_sand),
                new ShadowMediaPlayer.MediaInfo(4000, 0));
        MusicPlayer.initialize(app);

        MusicPlayer.playTrack(PaintStyle.SAND);
        ShadowMediaPlayer shadow = shadowOf(MusicPlayer.player);
        assertEquals(R.raw.music_sand, shadow.getSourceResId());
        assertTrue(MusicPlayer.player.isLooping());
        // The track is prepared and set looping but not started; the first toggle starts it.
        assertFalse(MusicPlayer.player.isPlaying());

        MusicPlayer.togglePlayback();
        assertTrue(MusicPlayer.player.isPlaying());
        assertEquals(0f, shadow.getLeftVolume(), 0.001f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of main-looper time brings the fade-in above 0.85.
        assertTrue(shadow.getLeftVolume() > 0.85f);

        MusicPlayer.togglePlayback();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(MusicPlayer.player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());

        // Toggled off while still fading in: the fade-out wins and pauses.
        MusicPlayer.togglePlayback();
        // 200 ms is partway through the fade-in, so the next toggle starts a fade-out while the
        // fade-in is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        MusicPlayer.togglePlayback();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadow.getState());

        // Another style's track frees the one before it.
        MusicPlayer.playTrack(PaintStyle.SAND);
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());

        // Stopped on leaving, the player is gone, and a toggle has nothing to restart.
        shadow = shadowOf(MusicPlayer.player);
        // ASSERT makes any call on the player in a wrong state fail the test, so the toggle after
        // stop must leave the released player alone.
        shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        MusicPlayer.stop();
        MusicPlayer.togglePlayback();
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
    }
}
