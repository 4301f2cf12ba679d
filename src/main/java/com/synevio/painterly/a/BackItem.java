package com.synevio.painterly.a;

import com.synevio.painterly.R;

public class BackItem extends MenuItem
{

    public BackItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.music_declined;
        instant = false;
    }
}
