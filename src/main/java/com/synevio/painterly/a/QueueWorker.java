/*
 * Background loop that shows queued menu items one at a time, polling every 500 ms while the queue
 * is empty, and ends once running is cleared.
 */
package com.synevio.painterly.a;

class QueueWorker
    implements Runnable
{
    final MenuManager manager;

    QueueWorker(MenuManager menumanager)
    {
        super();
        manager = menumanager;
    }

    @Override
    public void run()
    {
        while(manager.running.get())
        {
            if(manager.queue.isEmpty())
            {
                try
                {
                    Thread.sleep(500L);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
                continue;
            }
            MenuItem menuitem = manager.queue.remove(0);
            // dispatchAction records the item as pending if it awaits an answer and posts its
            // display to the UI thread.
            manager.dispatchAction(menuitem);
            // Items without choices are dismissed automatically after a delay
            if(!menuitem.awaitsAnswer)
            {
                try
                {
                    Thread.sleep(MenuManager.sleepMs);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
                // Here notifyReady both releases the wait below and clears the shown buttons.
                if(manager.running.get())
                    manager.notifyReady();
            }
            // Wait until the current item has been answered
            while(!manager.ready.get())
            {
                try
                {
                    Thread.sleep(500L);
                }
                catch(InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            // Reset so the next item waits for its own answer rather than reusing this one's
            // signal.
            manager.clearReady();
        }
    }
}
