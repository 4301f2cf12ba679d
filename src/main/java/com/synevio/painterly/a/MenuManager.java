/*
 * Coordinates a queue of menu items between a background worker and the activity's UI thread.
 * Handlers, timers and payment callbacks enqueue items, and the worker shows them one at a time.
 * An item's answer handler calls notifyReady to let the worker continue. The activity is reached
 * through a static weak reference, and pending holds the shown item that still awaits an answer.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.PainterActivity;
import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.mesh.PaintStyle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class MenuManager
{

    /**
     * Milliseconds an item without buttons stays on screen before the worker dismisses it.
     */
    static int sleepMs = 1000;
    public static WeakReference<PainterActivity> activityRef;
    public PaintStyle theme;
    public List<MenuItem> queue;
    public AtomicBoolean ready;
    public AtomicBoolean running;
    public MenuItem pending;

    public MenuManager()
    {
        queue = Collections.synchronizedList(new ArrayList<MenuItem>());
        ready = new AtomicBoolean();
        running = new AtomicBoolean();
        pending = null;
        ready.set(false);
        running.set(true);
    }

    public static MenuItem pickMenuItem(MenuManager menumanager)
    {
        ArrayList<MenuItem> candidates = new ArrayList<MenuItem>();
        if(!PrefsStore.isFlagSet(PrefsStore.rateUsRequestedKey))
            candidates.add(new RateUsItem(menumanager));
        if(PrefsStore.getCounter(PrefsStore.subscribeUsKey) < 2)
            candidates.add(new SubscribeItem(menumanager));
        if(!PrefsStore.isFlagSet(PrefsStore.feedbackRequestedKey))
            candidates.add(new FeedbackItem(menumanager));
        // Example: with the rate flag set, the subscribe counter at 2 and the feedback flag set,
        // no candidate remains and the paint-again prompt is returned. Otherwise one candidate is
        // chosen uniformly at random.
        if(candidates.isEmpty())
            return new StartItem(menumanager);
        else
            return candidates.get(new Random().nextInt(candidates.size()));
    }

    public static MenuItem pickOfferItem(MenuManager menumanager)
    {
        if(PrefsStore.isFlagSet(PrefsStore.unlockAllKey) || PrefsStore.getLockedPackLabel() == null)
            return new RewardChoiceStep(menumanager);
        else
            return new UnlockAllOfferItem(menumanager);
    }

    public void clearReady()
    {
        ready.set(false);
    }

    public void pushFront(MenuItem menuitem)
    {
        // A pending item is put back behind the new one, so it is shown again once the new item is
        // done.
        if(pending != null)
            queue.add(0, pending);
        queue.add(0, menuitem);
        notifyReady();
    }

    public void setTheme(PaintStyle paintstyle)
    {
        theme = paintstyle;
    }

    public void notifyReady()
    {
        ready.set(true);
        pending = null;
        // After stop the reference is null, so only the flags change and no UI work is posted.
        WeakReference<PainterActivity> weakreference = activityRef;
        if(weakreference == null)
            return;
        else
            weakreference.get().runOnUiThread(new ClearActionsRunnable(this));
    }

    public void dispatchAction(MenuItem menuitem)
    {
        if(menuitem.awaitsAnswer)
            pending = menuitem;
        activityRef.get().runOnUiThread(new ShowItemRunnable(this, menuitem));
    }

    public void refreshPending()
    {
        activityRef.get().runOnUiThread(new ShowPendingRunnable(this));
    }

    public void enqueue(MenuItem menuitem)
    {
        queue.add(menuitem);
    }

    public void stop()
    {
        running.set(false);
        // Clearing the reference makes later text lookups return empty strings and makes
        // notifyReady skip the UI.
        activityRef = null;
    }

    public void start()
    {
        (new Thread(new QueueWorker(this))).start();
    }
}
