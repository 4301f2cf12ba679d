package com.synevio.painterly.a;

import android.app.Activity;

import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.utils.AnalyticsUtils;
import com.synevio.painterly.utils.AppUtils;

import java.util.HashMap;

public class SubscribeItem extends MenuItem
{

    public SubscribeItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820834;
        instant = true;
        actionIds = (new int[] {
            2131820883, 2131820887, 2131820667, 2131820753
        });
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        PrefsStore.incrementCounter(PrefsStore.subscribeUsKey);
        manager.notifyReady();
        Activity activity = MenuManager.activityRef.get();
        switch(clickevent.itemId)
        {
        case 2131820667: 
            AppUtils.openSocialApp(activity, 2131820667);
            break;

        case 2131820740: 
            AppUtils.openSocialApp(activity, 2131820740);
            break;

        case 2131820853: 
            AppUtils.openSocialApp(activity, 2131820853);
            break;

        case 2131820883: 
            AppUtils.openSocialApp(activity, 2131820883);
            break;

        case 2131820887: 
            AppUtils.openSocialApp(activity, 2131820887);
            break;

        default:
            break;
        }
        MenuItem menuitem = new StartItem(manager);
        manager.enqueue(menuitem);
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("choice", clickevent.label);
        AnalyticsUtils.onEventWithParams("Subscribe", hashmap);
    }
}
