package com.synevio.painterly.a;

public class PickImageItem extends MenuItem
{

    public PickImageItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820750;
        actionIds = (new int[] {
            2131820774, 2131820773
        });
        instant = true;
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        manager.notifyReady();
        switch(clickevent.itemId)
        {
        case 2131820773: 
            MenuManager.activityRef.get().pickFromCamera(null);
            break;

        case 2131820774: 
            MenuManager.activityRef.get().pickFromPhotos(null);
            break;

        default:
            break;
        }
    }
}
