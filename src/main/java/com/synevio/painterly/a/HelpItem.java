package com.synevio.painterly.a;

import com.synevio.painterly.R;

public class HelpItem extends MenuItem
{

    public HelpItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.share_thanks;
        instant = false;
    }
}
