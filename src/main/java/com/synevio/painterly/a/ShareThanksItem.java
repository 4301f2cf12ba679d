/*
 * Shows a thank-you for sharing without buttons; the worker dismisses it after sleepMs.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;

public class ShareThanksItem extends MenuItem
{

    public ShareThanksItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.share_thanks;
        awaitsAnswer = false;
    }
}
