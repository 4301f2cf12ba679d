package com.synevio.painterly.a;

public class LabelItem extends MenuItem
{

    public LabelItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820811;
        instant = false;
    }
}
