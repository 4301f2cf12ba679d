/*
 * Offers to unlock all packs. Accepting queues the payment choice; declining queues a random
 * follow-up item.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;
import com.synevio.painterly.network.PrefsStore;

public class UnlockAllOfferItem extends MenuItem
{

    public UnlockAllOfferItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.offer_unlock_all;
        awaitsAnswer = true;
        actionIds = (new int[] {
            R.string.button_unlock_all, R.string.button_not_now
        });
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        MenuItem menuitem;
        manager.notifyReady();
        // Set on any answer, so later calls of pickOfferItem return RewardChoiceStep instead of
        // this offer.
        PrefsStore.setFlag(PrefsStore.unlockAllKey);
        PrefsStore.getLockedPackLabel();
        switch(clickevent.itemId)
        {
        case R.string.button_not_now: 
            menuitem = MenuManager.pickMenuItem(manager);
            break;

        case R.string.button_unlock_all: 
            menuitem = new PaymentItem(manager);
            break;

        // Any other id enqueues nothing, though the worker has already been released.
        default:
            return;
        }
        manager.enqueue(menuitem);
    }
}
