package com.synevio.painterly.a;

import android.app.Activity;

import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.utils.AnalyticsUtils;
import com.synevio.painterly.utils.AppUtils;

import java.util.HashMap;

public class RateUsItem extends MenuItem
{

    public RateUsItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820786;
        actionIds = (new int[] {
            2131820777, 2131820751
        });
        instant = true;
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        manager.notifyReady();
        PrefsStore.setFlag(PrefsStore.rateUsRequestedKey);
        Activity activity = MenuManager.activityRef.get();
        MenuItem menuitem = null;
        switch(clickevent.itemId)
        {
        case 2131820777: 
            AppUtils.openMarket(activity);
            menuitem = new StartItem(manager);
            break;

        case 2131820751: 
            menuitem = new StartItem(manager);
            break;
        }
        if(menuitem != null)
            manager.enqueue(menuitem);
        HashMap<String, String> hashmap = new HashMap<String, String>();
        String s;
        if(clickevent.itemId == 2131820777)
            s = "1";
        else
            s = "0";
        hashmap.put("choice", s);
        AnalyticsUtils.onEventWithParams("RateUs", hashmap);
    }
}
