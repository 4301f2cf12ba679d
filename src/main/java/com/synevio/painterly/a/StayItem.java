/*
 * Acknowledges the choice to stay without buttons; the worker dismisses it after sleepMs.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;

public class StayItem extends MenuItem
{

    public StayItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.glad_staying;
        awaitsAnswer = false;
    }
}
