package com.synevio.painterly.a;

public class SettingsItem extends MenuItem
{

    public SettingsItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820692;
        instant = true;
        actionIds = (new int[] {
            2131820831, 2131820742
        });
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        manager.notifyReady();
        switch(clickevent.itemId)
        {
        case 2131820742: 
            MenuManager.activityRef.get().releaseAndFinish();
            break;

        case 2131820831: 
            AboutItem aboutitem = new AboutItem(manager);
            manager.pushFront(aboutitem);
            break;
        }
    }
}
