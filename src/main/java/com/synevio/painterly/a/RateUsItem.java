/*
 * Asks for a rating. Rating now opens the market page, and either button returns to the
 * paint-again prompt, with the choice logged.
 */
package com.synevio.painterly.a;

import android.app.Activity;

import com.synevio.painterly.R;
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
        titleRes = R.string.ask_rate;
        actionIds = (new int[] {
            R.string.button_rate_now, R.string.button_not_now
        });
        awaitsAnswer = true;
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        manager.notifyReady();
        // Set on any answer, so pickMenuItem no longer offers this item.
        PrefsStore.setFlag(PrefsStore.rateUsRequestedKey);
        Activity activity = MenuManager.activityRef.get();
        MenuItem menuitem = null;
        switch(clickevent.itemId)
        {
        case R.string.button_rate_now: 
            AppUtils.openMarket(activity);
            menuitem = new StartItem(manager);
            break;

        case R.string.button_not_now: 
            menuitem = new StartItem(manager);
            break;
        }
        // An id other than the two buttons enqueues nothing.
        if(menuitem != null)
            manager.enqueue(menuitem);
        HashMap<String, String> hashmap = new HashMap<String, String>();
        // Any id other than rate now is logged as 0.
        hashmap.put("choice", clickevent.itemId == R.string.button_rate_now ? "1" : "0");
        AnalyticsUtils.onEventWithParams("RateUs", hashmap);
    }
}
