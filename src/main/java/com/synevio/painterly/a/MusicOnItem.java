/*
 * Shows a note that music is on; having no buttons, it is dismissed after sleepMs.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;

public class MusicOnItem extends MenuItem
{

    public MusicOnItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.music_on;
        awaitsAnswer = false;
    }
}
