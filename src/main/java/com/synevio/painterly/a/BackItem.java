package com.synevio.painterly.a;

public class BackItem extends MenuItem
{

    public BackItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820747;
        instant = false;
    }
}
