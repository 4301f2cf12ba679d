/*
 * Lists nine painting styles. For the chosen one it either starts painting with that style or,
 * when its pack is locked, opens payment for that pack.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.R;
import com.synevio.painterly.network.PrefsStore;
import com.synevio.painterly.mesh.PaintStyle;

public class ThemeSelectItem extends MenuItem
{

    public ThemeSelectItem(MenuManager menumanager)
    {
        super(menumanager);
    }

    @Override
    public void configure()
    {
        titleRes = R.string.choose_style;
        actionIds = new int[9];
        // Fill the choices in reverse order of the stored brush list
        for(int i = 0; i < 9; i++)
        {
            // PrefsStore.brushTypes must hold at least nine styles whose labels all have an entry
            // in filterNameToTitleRes.
            PaintStyle paintstyle = PrefsStore.brushTypes[i];
            int j = AppConstants.filterNameToTitleRes.get(paintstyle.getLabel()).intValue();
            // Example: brushTypes[0] becomes the ninth button and brushTypes[8] the first.
            actionIds[8 - i] = j;
        }

        awaitsAnswer = true;
    }

    @Override
    public void handleAction(ClickEvent clickevent)
    {
        String s = AppConstants.filterLabelNames.get(clickevent.itemId);
        if(PrefsStore.isPackUnlocked(s))
        {
            PaintStyle paintstyle = PaintStyle.fromLabel(s);
            MenuManager.activityRef.get().painterStyle = paintstyle;
            manager.setTheme(paintstyle);
            MenuManager.activityRef.get().startPainting();
            manager.notifyReady();
            PrefsStore.moveBrushToEnd(paintstyle);
            return;
        } else
        {
            // No notifyReady on this path, so the item stays pending and the worker keeps waiting
            // while payment is offered.
            MenuManager.activityRef.get().openPayment(s);
            return;
        }
    }
}
