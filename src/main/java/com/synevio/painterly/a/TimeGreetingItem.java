package com.synevio.painterly.a;

import java.util.Calendar;

public class TimeGreetingItem extends MenuItem
{

    public TimeGreetingItem(MenuManager menumanager)
    {
        super(menumanager);
        showExtra = true;
        int i = Calendar.getInstance().get(11);
        int j;
        if(i < 3 || i > 12)
        {
            if(i > 12 && i <= 18)
                j = 2131820694;
            else
                j = 2131820695;
        } else
        {
            j = 2131820696;
        }
        extraRes = j;
        applyExtra();
    }

    @Override
    public void configure()
    {
        titleRes = 2131820703;
        instant = false;
    }
}
