/*
 * Runs on a Timer thread and queues a painting hint on the menu manager of the item that scheduled
 * it.
 */
package com.synevio.painterly.a;

import java.util.TimerTask;

class DelayedHintTask extends TimerTask
{
    final MusicItem owner;

    DelayedHintTask(MusicItem musicitem)
    {
        super();
        owner = musicitem;
    }

    @Override
    public void run()
    {
        owner.manager.enqueue(new PaintingHintItem(owner.manager));
    }
}
