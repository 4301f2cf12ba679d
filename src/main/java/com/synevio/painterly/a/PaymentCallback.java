package com.synevio.painterly.a;

import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.utils.AnalyticsUtils;
import com.synevio.painterly.utils.PaymentManager;

class PaymentCallback
    implements com.synevio.painterly.utils.PaymentManager.PayListener
{
    final PaymentItem owner;

    PaymentCallback(PaymentItem paymentitem)
    {
        super();
        owner = paymentitem;
    }

    @Override
    public void onPayFinished()
    {
        PrefsStore.unlockAllPacks();
        MenuItem menuitem = new StartItem(owner.manager);
        menuitem.showExtra = true;
        menuitem.extraRes = 2131820586;
        menuitem.applyExtra();
        owner.manager.enqueue(menuitem);
        PaymentManager.callback = null;
        AnalyticsUtils.onEvent("UnlockedInDialog");
    }

    @Override
    public void onPayResult(String s)
    {
        MenuItem menuitem = MenuManager.pickMenuItem(owner.manager);
        menuitem.showExtra = true;
        menuitem.extraRes = 2131820791;
        menuitem.applyExtra();
        owner.manager.enqueue(menuitem);
        PaymentManager.callback = null;
    }
}
