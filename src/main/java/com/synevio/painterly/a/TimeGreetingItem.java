package com.synevio.painterly.a;

import com.synevio.painterly.R;

import java.util.Calendar;

public class TimeGreetingItem extends MenuItem
{

    public TimeGreetingItem(MenuManager menumanager)
    {
        super(menumanager);
        showExtra = true;
        int i = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int j;
        if(i < 3 || i > 12)
        {
            if(i > 12 && i <= 18)
                j = R.string.greeting_afternoon;
            else
                j = R.string.greeting_evening;
        } else
        {
            j = R.string.greeting_morning;
        }
        extraRes = j;
        applyExtra();
    }

    @Override
    public void configure()
    {
        titleRes = R.string.greeting_intro;
        instant = false;
    }
}
