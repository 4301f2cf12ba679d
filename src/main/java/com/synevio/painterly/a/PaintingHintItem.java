/*
 * Shows a painting hint without buttons; the worker dismisses it after sleepMs.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;

public class PaintingHintItem extends MenuItem
{

    public PaintingHintItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.painting_hint;
        awaitsAnswer = false;
    }
}
