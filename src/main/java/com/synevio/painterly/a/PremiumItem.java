package com.synevio.painterly.a;

import com.synevio.painterly.utils.AppUtils;

public class PremiumItem extends EncodeFinishedEvent
{

    public PremiumItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = 2131820801;
        instant = true;
        actionIds = AppUtils.getVisibleIds();
    }
}
