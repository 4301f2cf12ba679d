/*
 * Shows a note that music stays off; having no buttons, it is dismissed after sleepMs.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;

public class MusicOffItem extends MenuItem
{

    public MusicOffItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.music_declined;
        awaitsAnswer = false;
    }
}
