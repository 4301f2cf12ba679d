package com.synevio.painterly.a;

public class ConfirmItem extends MenuItem
{

    public ConfirmItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820808;
        instant = true;
        actionIds = (new int[] {
            2131820807, 2131820809
        });
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        switch(clickevent.itemId)
        {
        case 2131820807: 
            manager.notifyReady();
            MenuManager.activityRef.get().animateSignatureOut();
            break;

        case 2131820809: 
            MenuManager.activityRef.get().clearSignature();
            break;
        }
    }
}
