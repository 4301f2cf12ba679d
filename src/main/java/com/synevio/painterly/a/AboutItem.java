package com.synevio.painterly.a;

import com.synevio.painterly.R;

public class AboutItem extends MenuItem
{

    public AboutItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.glad_staying;
        instant = false;
    }
}
