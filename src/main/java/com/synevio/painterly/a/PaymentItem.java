/*
 * Lets the user pick one of two payment providers to buy the pack returned by
 * PrefsStore.getLockedPackLabel. The outcome is delivered to a PaymentCallback.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;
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
        titleRes = R.string.choose_payment;
        actionIds = (new int[] {
            R.string.pay_alipay, R.string.pay_wechat
        });
        awaitsAnswer = true;
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        manager.notifyReady();
        String s = PrefsStore.getLockedPackLabel();
        PaymentManager paymentmanager = new PaymentManager(MenuManager.activityRef.get());
        // The static callback is registered before startPayment so that the payment result reaches
        // this item's manager.
        PaymentManager.callback = new PaymentCallback(this);
        switch(clickevent.itemId)
        {
        case R.string.pay_alipay: 
            paymentmanager.startPayment("alipay", s);
            break;

        case R.string.pay_wechat: 
            paymentmanager.startPayment("wechatpay", s);
            break;

        // An unknown id starts no payment.
        default:
            return;
        }
    }
}
