package com.synevio.painterly.a;

import com.synevio.painterly.utils.AnalyticsUtils;

import java.util.HashMap;

public class SignatureItem extends MenuItem
{

    public SignatureItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820810;
        instant = true;
        actionIds = (new int[] {
            2131820890, 2131820752
        });
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        manager.notifyReady();
        switch(clickevent.itemId)
        {
        case 2131820752: 
            MenuManager.activityRef.get().saveImage();
            break;

        case 2131820890: 
            MenuManager.activityRef.get().addSignatureView();
            ConfirmItem confirmitem = new ConfirmItem(manager);
            manager.enqueue(confirmitem);
            break;
        }
        HashMap<String, String> hashmap = new HashMap<String, String>();
        String s;
        if(clickevent.itemId == 2131820890)
            s = "1";
        else
            s = "0";
        hashmap.put("use", s);
        AnalyticsUtils.onEventWithParams("Signature", hashmap);
    }
}
