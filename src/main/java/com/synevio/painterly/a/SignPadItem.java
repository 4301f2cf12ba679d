/*
 * Shown while the user signs. Done releases the worker and animates the signature away, while
 * Clear wipes it.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;

public class SignPadItem extends MenuItem
{

    public SignPadItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.sign_in_box;
        awaitsAnswer = true;
        actionIds = (new int[] {
            R.string.button_done, R.string.button_clear
        });
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        switch(clickevent.itemId)
        {
        case R.string.button_done: 
            manager.notifyReady();
            MenuManager.activityRef.get().animateSignatureOut();
            break;

        case R.string.button_clear: 
            // No notifyReady here: the item stays pending and the worker keeps waiting until Done
            // is pressed.
            MenuManager.activityRef.get().clearSignature();
            break;
        }
    }
}
