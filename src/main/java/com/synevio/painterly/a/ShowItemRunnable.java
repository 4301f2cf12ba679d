/*
 * Runs on the UI thread to show an item: showAuthorInfo receives the item first, then
 * renderActions draws its buttons.
 */
package com.synevio.painterly.a;

class ShowItemRunnable
    implements Runnable
{
    final MenuManager manager;
    final MenuItem item;

    ShowItemRunnable(MenuManager menumanager, MenuItem menuitem)
    {
        super();
        manager = menumanager;
        item = menuitem;
    }

    @Override
    public void run()
    {
        MenuManager.activityRef.get().showAuthorInfo(item);
        MenuManager.activityRef.get().renderActions(item);
    }
}
