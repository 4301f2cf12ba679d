package com.synevio.painterly.a;

import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.utils.PaymentManager;

public class PaymentItem extends MenuItem
{

    public PaymentItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820767;
        actionIds = (new int[] {
            2131820585, 2131820886
        });
        instant = true;
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        manager.notifyReady();
        String s = PrefsStore.getLockedPackLabel();
        PaymentManager paymentmanager = new PaymentManager(MenuManager.activityRef.get());
        PaymentManager.callback = new PaymentCallback(this);
        switch(clickevent.itemId)
        {
        case 2131820585: 
            paymentmanager.startPayment("alipay", s);
            break;

        case 2131820886: 
            paymentmanager.startPayment("wechatpay", s);
            break;

        default:
            return;
        }
    }
}
