package com.synevio.painterly.a;

public class StartItem extends MenuItem
{

    public StartItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820835;
        instant = true;
        actionIds = (new int[] {
            2131820608, 2131820882
        });
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        manager.notifyReady();
        MenuItem menuitem;
        if(clickevent.itemId == 2131820608)
        {
            menuitem = new ImageSourceItem(manager);
        } else
        {
            MenuManager.activityRef.get().removeFrameView();
            MenuManager.activityRef.get().addBlurView(true);
            menuitem = new ThemeSelectItem(manager);
        }
        manager.enqueue(menuitem);
    }
}
