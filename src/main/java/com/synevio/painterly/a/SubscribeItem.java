/*
 * Asks the user to follow the app on social networks and opens the chosen one. It logs the choice
 * by its label and always returns to the paint-again prompt.
 */
package com.synevio.painterly.a;

import android.app.Activity;

import com.synevio.painterly.R;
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
        titleRes = R.string.ask_follow;
        awaitsAnswer = true;
        actionIds = (new int[] {
            R.string.follow_wecomment, R.string.follow_weibo, R.string.follow_douyin, R.string.button_maybe_later
        });
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        // Counted on every answer. pickMenuItem offers this item only while the count is below 2,
        // so after the second answer it is no longer picked.
        PrefsStore.incrementCounter(PrefsStore.subscribeUsKey);
        manager.notifyReady();
        Activity activity = MenuManager.activityRef.get();
        switch(clickevent.itemId)
        {
        case R.string.follow_douyin: 
            AppUtils.openSocialApp(activity, R.string.follow_douyin);
            break;

        case R.string.follow_instagram: 
            AppUtils.openSocialApp(activity, R.string.follow_instagram);
            break;

        case R.string.follow_twitter: 
            AppUtils.openSocialApp(activity, R.string.follow_twitter);
            break;

        case R.string.follow_wecomment: 
            AppUtils.openSocialApp(activity, R.string.follow_wecomment);
            break;

        case R.string.follow_weibo: 
            AppUtils.openSocialApp(activity, R.string.follow_weibo);
            break;

        // Maybe later falls to default and opens nothing.
        default:
            break;
        }
        MenuItem menuitem = new StartItem(manager);
        manager.enqueue(menuitem);
        HashMap<String, String> hashmap = new HashMap<String, String>();
        // The resolved label text, not the id, is sent as the choice.
        hashmap.put("choice", clickevent.label);
        AnalyticsUtils.onEventWithParams("Subscribe", hashmap);
    }
}
