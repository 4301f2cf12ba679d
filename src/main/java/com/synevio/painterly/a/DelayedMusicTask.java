package com.synevio.painterly.a;

import java.util.TimerTask;

class DelayedMusicTask extends TimerTask
{
    final MusicItem owner;

    DelayedMusicTask(MusicItem musicitem)
    {
        super();
        owner = musicitem;
    }

    @Override
    public void run()
    {
        LabelItem labelitem = new LabelItem(owner.manager);
        owner.manager.enqueue(labelitem);
    }
}
