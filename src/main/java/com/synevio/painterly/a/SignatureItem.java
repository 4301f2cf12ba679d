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
        instant = true;
        actionIds = (new int[] {
            R.string.button_yes, R.string.button_no
        });
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        manager.notifyReady();
        switch(clickevent.itemId)
        {
        case R.string.button_no: 
            MenuManager.activityRef.get().saveImage();
            break;

        case R.string.button_yes: 
            MenuManager.activityRef.get().addSignatureView();
            ConfirmItem confirmitem = new ConfirmItem(manager);
            manager.enqueue(confirmitem);
            break;
        }
        HashMap<String, String> hashmap = new HashMap<String, String>();
        String s;
        if(clickevent.itemId == R.string.button_yes)
            s = "1";
        else
            s = "0";
        hashmap.put("use", s);
        AnalyticsUtils.onEventWithParams("Signature", hashmap);
    }
}
