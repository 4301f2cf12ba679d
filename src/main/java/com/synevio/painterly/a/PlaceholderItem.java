package com.synevio.painterly.a;

public class PlaceholderItem extends MenuItem
{

    public PlaceholderItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820592;
        instant = false;
    }
}
