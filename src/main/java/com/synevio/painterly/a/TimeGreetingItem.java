/*
 * Shows an introduction prefixed by a greeting picked from the current hour.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;

import java.util.Calendar;

public class TimeGreetingItem extends MenuItem
{

    public TimeGreetingItem(MenuManager menumanager)
    {
        super(menumanager);
        showExtra = true;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 3 to 12 pick morning, 13 to 18 afternoon, and 0 to 2 or 19 to 23 evening.
        // applyExtra is called here because showExtra is only set after the base constructor has
        // run.
        if(hour < 3 || hour > 12)
        {
            if(hour > 12 && hour <= 18)
                extraRes = R.string.greeting_afternoon;
            else
                extraRes = R.string.greeting_evening;
        } else
        {
            extraRes = R.string.greeting_morning;
        }
        applyExtra();
    }

    @Override
    public void configure()
    {
        titleRes = R.string.greeting_intro;
        awaitsAnswer = false;
    }
}
