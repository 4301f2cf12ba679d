/*
 * Tells the user no photo is available and offers the album or camera picker. Like
 * ImageSourceItem, it releases the worker before opening the picker and ignores other ids.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.R;

public class PickImageItem extends MenuItem
{

    public PickImageItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.no_photo;
        actionIds = (new int[] {
            R.string.button_album, R.string.button_camera
        });
        awaitsAnswer = true;
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        manager.notifyReady();
        switch(clickevent.itemId)
        {
        case R.string.button_camera: 
            MenuManager.activityRef.get().pickFromCamera(null);
            break;

        case R.string.button_album: 
            MenuManager.activityRef.get().pickFromPhotos(null);
            break;

        default:
            break;
        }
    }
}
