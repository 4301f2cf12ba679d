/*
 * Asks whether to sign the picture. No saves the image directly, while Yes adds a signature view
 * and queues the signing pad.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;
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
        titleRes = R.string.ask_signature;
        awaitsAnswer = true;
        actionIds = (new int[] {
            R.string.button_yes, R.string.button_no
        });
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        // Released before either branch, so the worker can go on to the queued pad.
        manager.notifyReady();
        switch(clickevent.itemId)
        {
        case R.string.button_no: 
            MenuManager.activityRef.get().saveImage();
            break;

        case R.string.button_yes: 
            MenuManager.activityRef.get().addSignatureView();
            manager.enqueue(new SignPadItem(manager));
            break;
        }
        HashMap<String, String> hashmap = new HashMap<String, String>();
        // Any id other than Yes is logged as 0.
        hashmap.put("use", clickevent.itemId == R.string.button_yes ? "1" : "0");
        AnalyticsUtils.onEventWithParams("Signature", hashmap);
    }
}
