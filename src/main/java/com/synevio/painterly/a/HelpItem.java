package com.synevio.painterly.a;

public class HelpItem extends MenuItem
{

    public HelpItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820803;
        instant = false;
    }
}
