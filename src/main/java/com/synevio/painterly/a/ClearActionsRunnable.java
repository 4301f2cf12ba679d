/*
 * Posted to the UI thread by MenuManager.notifyReady so the activity clears the buttons of the
 * answered item.
 */
package com.synevio.painterly.a;

class ClearActionsRunnable
    implements Runnable
{
    final MenuManager manager;

    ClearActionsRunnable(MenuManager menumanager)
    {
        super();
        manager = menumanager;
    }

    @Override
    public void run()
    {
        MenuManager.activityRef.get().clearActions();
    }
}
