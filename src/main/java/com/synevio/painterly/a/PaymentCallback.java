/*
 * Receives the outcome of an unlock purchase. Success unlocks all packs and queues the paint-again
 * prompt with thanks. Any other result queues a random follow-up item prefixed with a
 * payment-not-completed note.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;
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
        menuitem.extraRes = R.string.pack_unlocked_thanks;
        menuitem.applyExtra();
        owner.manager.enqueue(menuitem);
        // Both outcomes clear the static callback so a later payment is not reported to this item.
        PaymentManager.callback = null;
        AnalyticsUtils.onEvent("UnlockedInDialog");
    }

    @Override
    public void onPayResult(String s)
    {
        // The result string is not read.
        MenuItem menuitem = MenuManager.pickMenuItem(owner.manager);
        menuitem.showExtra = true;
        menuitem.extraRes = R.string.payment_not_completed;
        menuitem.applyExtra();
        owner.manager.enqueue(menuitem);
        PaymentManager.callback = null;
    }
}
