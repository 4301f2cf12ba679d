package com.synevio.painterly.a;

public class MusicOnItem extends MenuItem
{

    public MusicOnItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820749;
        instant = false;
    }
}
