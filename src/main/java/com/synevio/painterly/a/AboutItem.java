package com.synevio.painterly.a;

public class AboutItem extends MenuItem
{

    public AboutItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820756;
        instant = false;
    }
}
