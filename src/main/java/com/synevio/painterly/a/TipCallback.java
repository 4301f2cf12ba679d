/*
 * Receives the outcome of a tip payment. Either way a random follow-up item is queued, prefixed
 * with thanks on success or with a payment-not-completed note otherwise.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;
import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.utils.AnalyticsUtils;
import com.synevio.painterly.utils.PaymentManager;

class TipCallback
    implements com.synevio.painterly.utils.PaymentManager.PayListener
{
    final TipPaymentItem owner;

    TipCallback(TipPaymentItem tippaymentitem)
    {
        super();
        owner = tippaymentitem;
    }

    @Override
    public void onPayFinished()
    {
        MenuItem menuitem = MenuManager.pickMenuItem(owner.manager);
        PrefsStore.incrementCounter(PrefsStore.counterTipSuccessKey);
        menuitem.showExtra = true;
        menuitem.extraRes = R.string.tip_thanks;
        menuitem.applyExtra();
        owner.manager.enqueue(menuitem);
        // Clearing the static callback on both outcomes keeps a later payment from reaching this
        // item.
        PaymentManager.callback = null;
    }

    @Override
    public void onPayResult(String s)
    {
        MenuItem menuitem = MenuManager.pickMenuItem(owner.manager);
        // Failure is logged; the result string is not read.
        AnalyticsUtils.onEvent("tipFailed");
        menuitem.showExtra = true;
        menuitem.extraRes = R.string.payment_not_completed;
        menuitem.applyExtra();
        owner.manager.enqueue(menuitem);
        PaymentManager.callback = null;
    }
}
