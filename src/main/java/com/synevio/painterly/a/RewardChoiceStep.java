/*
 * Shows a reward choice with three reward buttons and a decline button, all padded with spaces; a
 * click queues either a TipPaymentItem for the chosen reward or a start item picked by
 * MenuManager, then logs the choice as a TipChoice analytics event.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;
import com.synevio.painterly.utils.AnalyticsUtils;

import java.util.HashMap;

public class RewardChoiceStep extends MenuItem {
    public RewardChoiceStep(MenuManager manager) {
        super(manager);
    }

    @Override
    public void handleAction(ClickEvent event) {
        // Runs on every click, before any next item is queued.
        manager.notifyReady();
        switch (event.itemId) {
            case R.string.reward1:
            case R.string.reward2:
            case R.string.reward3:
                // The clicked reward's string id is handed to the payment item.
                manager.enqueue(new TipPaymentItem(manager, event.itemId));
                break;
            case R.string.menu_decline:
                // Declining restarts the flow with a freshly picked item; any other id queues
                // nothing.
                MenuItem nextStart = MenuManager.pickMenuItem(manager);
                manager.enqueue(nextStart);
                break;
        }
        // Any id other than the three rewards, including decline, is logged as no_reward.
        String reward = "no_reward";
        switch (event.itemId) {
            case R.string.reward1:
                reward = "reward1";
                break;
            case R.string.reward2:
                reward = "reward2";
                break;
            case R.string.reward3:
                reward = "reward3";
                break;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("choice", reward);
        AnalyticsUtils.onEventWithParams("TipChoice", params);

    }

    @Override
    public void configure() {
        titleRes = R.string.reward_choice_title;
        // The buttons run from reward3 down to reward1, with decline last.
        actionIds = new int[]{
                R.string.reward3,
                R.string.reward2,
                R.string.reward1,
                R.string.menu_decline
        };
        awaitsAnswer = true;
    }

    @Override
    public void buildActions() {
        super.buildActions();
        for (ClickEvent event : actions) {
            // Runs after the base class has filled actions, so each label exists; it gains two
            // spaces on each side.
            event.label = "  " + event.label + "  ";
        }

    }


}
