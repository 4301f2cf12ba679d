/*
 * Asks whether to play music, starts the track for the current theme, queues a confirmation and
 * schedules a painting hint five seconds later.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.PainterActivity;
import com.synevio.painterly.R;
import com.synevio.painterly.utils.AnalyticsUtils;
import com.synevio.painterly.utils.MusicPlayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;

public class MusicItem extends MenuItem
{

    private boolean handled;

    public MusicItem(MenuManager menumanager)
    {
        super(menumanager);
        handled = false;
    }

    @Override
    public void configure()
    {
        titleRes = R.string.ask_music;
        actionIds = (new int[] {
            R.string.button_yes, R.string.button_no
        });
        awaitsAnswer = true;
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        // Only the first choice is handled
        if(handled)
            return;
        handled = true;
        manager.notifyReady();
        // The track is prepared on either answer; only Yes goes on to playWithFade.
        MusicPlayer.playTrack(manager.theme);
        HashMap<String, String> hashmap = new HashMap<String, String>();
        if(clickevent.itemId != R.string.button_no)
        {
            if(clickevent.itemId == R.string.button_yes)
            {
                MusicPlayer.playWithFade();
                manager.enqueue(new MusicOnItem(manager));
                MenuManager.activityRef.get().showRoundButton(true);
                hashmap.put("play", "1");
                AnalyticsUtils.onEventWithParams("Music", hashmap);
            }
        } else
        {
            manager.enqueue(new MusicOffItem(manager));
            // On No, the round button update and the analytics event are skipped when the activity
            // reference has been cleared.
            WeakReference<PainterActivity> weakreference = MenuManager.activityRef;
            if(weakreference != null)
            {
                weakreference.get().showRoundButton(false);
                hashmap.put("play", "0");
                AnalyticsUtils.onEventWithParams("Music", hashmap);
            }
        }
        Timer timer = new Timer();
        // The Timer thread runs DelayedHintTask after 5000 ms, which enqueues a PaintingHintItem
        // behind the confirmation.
        timer.schedule(new DelayedHintTask(this), 5000L);
    }
}
