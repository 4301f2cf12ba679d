package com.synevio.painterly.a;

import com.synevio.painterly.network.PrefsStore;

public class FeedbackItem extends MenuItem
{

    public FeedbackItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820684;
        instant = true;
        actionIds = (new int[] {
            2131820755, 2131820799
        });
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        PrefsStore.setFlag(PrefsStore.feedbackRequestedKey);
        MenuItem menuitem;
        int i = clickevent.itemId;
        if(i != 2131820755)
        {
            if(i != 2131820799 || !MenuManager.activityRef.get().saveEditorText())
                return;
            manager.notifyReady();
            menuitem = new StartItem(manager);
            menuitem.showExtra = true;
            menuitem.extraRes = 2131820837;
            menuitem.applyExtra();
        } else
        {
            manager.notifyReady();
            menuitem = new StartItem(manager);
        }
        manager.enqueue(menuitem);
    }
}
