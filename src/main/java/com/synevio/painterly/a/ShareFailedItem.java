/*
 * Reports a failed share, offering the ids returned by AppUtils.getVisibleIds as choices, with
 * answer handling inherited from ShareMenuItem.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;
import com.synevio.painterly.utils.AppUtils;

public class ShareFailedItem extends ShareMenuItem
{

    public ShareFailedItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.share_failed;
        awaitsAnswer = true;
        actionIds = AppUtils.getVisibleIds();
    }
}
