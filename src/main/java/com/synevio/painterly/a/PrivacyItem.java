package com.synevio.painterly.a;

import com.synevio.painterly.network.PrefsStore;

public class PrivacyItem extends MenuItem
{

    public PrivacyItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820857;
        instant = true;
        actionIds = (new int[] {
            2131820855, 2131820751
        });
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        MenuItem menuitem;
        manager.notifyReady();
        PrefsStore.setFlag(PrefsStore.unlockAllKey);
        PrefsStore.getLockedPackLabel();
        switch(clickevent.itemId)
        {
        case 2131820751: 
            menuitem = MenuManager.pickMenuItem(manager);
            break;

        case 2131820855: 
            menuitem = new PaymentItem(manager);
            break;

        default:
            return;
        }
        manager.enqueue(menuitem);
    }
}
