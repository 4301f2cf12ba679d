package com.synevio.painterly.a;

import com.synevio.painterly.R;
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
        titleRes = R.string.share_failed;
        instant = true;
        actionIds = AppUtils.getVisibleIds();
    }
}
