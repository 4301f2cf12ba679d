/*
 * Asks whether to leave. Exiting releases resources and finishes the activity, while staying puts
 * a short acknowledgement at the head of the queue.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;

public class ExitQuestionItem extends MenuItem
{

    public ExitQuestionItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.ask_leave;
        awaitsAnswer = true;
        actionIds = (new int[] {
            R.string.button_stay, R.string.button_exit
        });
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        // Releasing the worker first lets it move straight on to whatever pushFront places at the
        // head.
        manager.notifyReady();
        switch(clickevent.itemId)
        {
        case R.string.button_exit: 
            MenuManager.activityRef.get().releaseAndFinish();
            break;

        case R.string.button_stay: 
            manager.pushFront(new StayItem(manager));
            break;
        }
    }
}
