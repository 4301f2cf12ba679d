package com.synevio.painterly.a;

class RefreshRunnable
    implements Runnable
{
    final MenuManager manager;

    RefreshRunnable(MenuManager menumanager)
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
