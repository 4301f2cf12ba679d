package com.synevio.painterly.a;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.utils.PaymentManager;

public class ProductPurchaseItem extends MenuItem
{

    private int index;

    public ProductPurchaseItem(MenuManager menumanager, int i)
    {
        super(menumanager);
        index = i;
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
        String s = AppConstants.tipTexts.get(index);
        PaymentManager paymentmanager = new PaymentManager(MenuManager.activityRef.get());
        PaymentManager.callback = new TipCallback(this);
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
