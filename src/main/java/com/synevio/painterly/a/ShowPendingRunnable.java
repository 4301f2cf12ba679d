/*
 * Re-renders the pending item's buttons; pending is read when this runs, so it may already be
 * null.
 */
package com.synevio.painterly.a;

class ShowPendingRunnable
    implements Runnable
{
    final MenuManager manager;

    ShowPendingRunnable(MenuManager menumanager)
    {
        super();
        manager = menumanager;
    }

    @Override
    public void run()
    {
        MenuManager.activityRef.get().renderActions(manager.pending);
    }
}
