/*
 * Pays a tip with one of two providers. It uses index to pick the product from
 * AppConstants.tipProducts and a TipCallback to receive the outcome.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.R;
import com.synevio.painterly.utils.PaymentManager;

public class TipPaymentItem extends MenuItem
{

    /**
     * Assigned after the base constructor has already run configure and built the buttons, so it
     * is read only later, in handleAction.
     */
    private int index;

    public TipPaymentItem(MenuManager menumanager, int i)
    {
        super(menumanager);
        index = i;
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
        String s = AppConstants.tipProducts.get(index);
        PaymentManager paymentmanager = new PaymentManager(MenuManager.activityRef.get());
        PaymentManager.callback = new TipCallback(this);
        switch(clickevent.itemId)
        {
        case R.string.pay_alipay: 
            paymentmanager.startPayment("alipay", s);
            break;

        case R.string.pay_wechat: 
            paymentmanager.startPayment("wechatpay", s);
            break;

        default:
            // An unknown id starts no payment.
            return;
        }
    }
}
