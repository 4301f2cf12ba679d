package com.synevio.painterly.a;

import com.synevio.painterly.R;

public class LabelItem extends MenuItem
{

    public LabelItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.painting_hint;
        instant = false;
    }
}
