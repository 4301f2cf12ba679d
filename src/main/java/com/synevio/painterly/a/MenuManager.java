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
        boolean flag;
        boolean flag1;
        boolean flag2;
        if(PrefsStore.isFlagSet(PrefsStore.rateUsRequestedKey))
            flag = true;
        else
            flag = false;
        if(PrefsStore.isFlagSet(PrefsStore.feedbackRequestedKey))
            flag1 = true;
        else
            flag1 = false;
        if(PrefsStore.getCounter(PrefsStore.subscribeUsKey) >= 2)
            flag2 = true;
        else
            flag2 = false;
        ArrayList<MenuItem> arraylist = new ArrayList<MenuItem>();
        if(!flag)
            arraylist.add(new RateUsItem(menumanager));
        if(!flag2)
            arraylist.add(new SubscribeItem(menumanager));
        if(!flag1)
            arraylist.add(new FeedbackItem(menumanager));
        int i = arraylist.size();
        if(i == 0)
            return new StartItem(menumanager);
        else
            return arraylist.get((new Random()).nextInt(i));
    }

    public static MenuItem pickStartItem(MenuManager menumanager)
    {
        boolean flag;
        if(PrefsStore.isFlagSet(PrefsStore.unlockAllKey))
            flag = true;
        else
            flag = false;
        if(flag || PrefsStore.getLockedPackLabel() == null)
            return new RewardChoiceStep(menumanager);
        else
            return new PrivacyItem(menumanager);
    }

    public void clearReady()
    {
        ready.set(false);
    }

    public void pushFront(MenuItem menuitem)
    {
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
        WeakReference<PainterActivity> weakreference = activityRef;
        if(weakreference == null)
            return;
        else
            weakreference.get().runOnUiThread(new RefreshRunnable(this));
    }

    public void dispatchAction(MenuItem menuitem)
    {
        if(menuitem.instant)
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
        activityRef = null;
    }

    public void start2()
    {
        (new Thread(new QueueWorker(this))).start();
    }
}
