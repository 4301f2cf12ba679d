/*
 * Offers to paint again. A new photo leads to the image source question; otherwise the frame is
 * removed, a blur view added and the style choice queued.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;

public class StartItem extends MenuItem
{

    public StartItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.ask_paint_again;
        awaitsAnswer = true;
        actionIds = (new int[] {
            R.string.paint_new_photo, R.string.paint_same_photo
        });
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        manager.notifyReady();
        MenuItem menuitem;
        // Any id other than the new-photo button takes the same-photo path.
        if(clickevent.itemId == R.string.paint_new_photo)
        {
            menuitem = new ImageSourceItem(manager);
        } else
        {
            MenuManager.activityRef.get().removeFrameView();
            MenuManager.activityRef.get().addBlurView(true);
            menuitem = new ThemeSelectItem(manager);
        }
        manager.enqueue(menuitem);
    }
}
