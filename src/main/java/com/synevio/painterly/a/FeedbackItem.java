/*
 * Asks for feedback and then returns to the paint-again prompt, prefixed with thanks when the text
 * was sent.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;
import com.synevio.painterly.network.PrefsStore;

public class FeedbackItem extends MenuItem
{

    public FeedbackItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.ask_feedback;
        awaitsAnswer = true;
        actionIds = (new int[] {
            R.string.menu_no_thanks, R.string.button_send
        });
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        // Recorded on any answer, so pickMenuItem stops offering feedback.
        PrefsStore.setFlag(PrefsStore.feedbackRequestedKey);
        MenuItem menuitem;
        if(clickevent.itemId != R.string.menu_no_thanks)
        {
            // If saving the editor text fails, the method returns without notifyReady, leaving
            // this item pending and the worker still waiting for an answer.
            if(clickevent.itemId != R.string.button_send || !MenuManager.activityRef.get().saveEditorText())
                return;
            manager.notifyReady();
            menuitem = new StartItem(manager);
            menuitem.showExtra = true;
            menuitem.extraRes = R.string.feedback_thanks;
            menuitem.applyExtra();
        } else
        {
            manager.notifyReady();
            menuitem = new StartItem(manager);
        }
        manager.enqueue(menuitem);
    }
}
