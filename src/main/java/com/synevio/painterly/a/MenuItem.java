/*
 * Base of the messages shown by the menu queue. The constructor lets a subclass's configure set
 * the title resource, the buttons and whether an answer is awaited, then resolves these into title
 * text and ClickEvents.
 */
package com.synevio.painterly.a;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.PainterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MenuItem
{

    public boolean awaitsAnswer;
    public int titleRes;
    public int extraRes;
    public int[] actionIds;
    public boolean showExtra;
    public String title;
    public List<ClickEvent> actions;
    public MenuManager manager;

    public MenuItem(MenuManager menumanager)
    {
        awaitsAnswer = false;
        actionIds = new int[0];
        showExtra = false;
        title = "";
        actions = new ArrayList<ClickEvent>();
        manager = menumanager;
        // Order matters: configure must run first because loadTitle and buildActions read titleRes
        // and actionIds. Fields a subclass sets in its own constructor are assigned only after all
        // three calls have run.
        configure();
        loadTitle();
        buildActions();
    }

    // Loads a string resource and replaces a "+key+" part with its mapped text
    public String resolveText(int resId)
    {
        // After MenuManager.stop the reference is null and every text resolves to an empty string.
        WeakReference<PainterActivity> weakreference = MenuManager.activityRef;
        if(weakreference == null)
        {
            return "";
        }
        String text = weakreference.get().getResources().getString(resId);
        StringBuilder key = new StringBuilder("");
        int end = -1;
        int start = -1;
        for(int index = 0; index < text.length(); index++)
        {
            char c = text.charAt(index);
            if(c == '+')
            {
                if(start >= 0)
                {
                    end = index;
                    break;
                }
                start = index;
            } else
            if(start >= 0)
            {
                key.append(c);
            }
        }
        // Example: "Hi +smile+!" gives start 3, end 9 and key smile, so the result is "Hi " plus
        // the mapped text plus "!". A single '+' leaves the text unchanged.
        if(start >= 0 && end >= 0)
        {
            text = text.substring(0, start) + AppConstants.emojiMap.get(key.toString()) + text.substring(end + 1);
        }
        return text;
    }

    public void applyExtra()
    {
        // Prepends the extra text to the resolved title. Callers set showExtra and extraRes after
        // construction and then call this once, since each call prepends again.
        if(showExtra)
            title = resolveText(extraRes) + title;
    }

    public void handleAction(ClickEvent clickevent)
    {
    }

    public void configure()
    {
    }

    public void buildActions()
    {
        for(int id : actionIds)
        {
            actions.add(new ClickEvent(id, resolveText(id)));
        }

    }

    public void loadTitle()
    {
        title = resolveText(titleRes);
    }
}
