/*
 * Shows a painting-started note without buttons; the worker dismisses it after sleepMs.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;

public class PlaceholderItem extends MenuItem
{

    public PlaceholderItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.painting_started;
        awaitsAnswer = false;
    }
}
