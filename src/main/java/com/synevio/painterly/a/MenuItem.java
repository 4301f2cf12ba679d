package com.synevio.painterly.a;

import com.synevio.painterly.AppConstants;
import com.synevio.painterly.PainterActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MenuItem
{

    public boolean instant;
    public int titleRes;
    public int extraRes;
    public int actionIds[];
    public boolean showExtra;
    public String title;
    public List<ClickEvent> actions;
    public MenuManager manager;

    public MenuItem(MenuManager menumanager)
    {
        instant = false;
        actionIds = new int[0];
        showExtra = false;
        title = "";
        actions = new ArrayList<ClickEvent>();
        manager = menumanager;
        configure();
        loadTitle();
        buildActions();
    }

    // Loads a string resource and replaces a "+key+" part with its mapped text
    public String resolveText(int i)
    {
        WeakReference<PainterActivity> weakreference = MenuManager.activityRef;
        if(weakreference == null)
        {
            return "";
        }
        String s = weakreference.get().getResources().getString(i);
        StringBuilder stringbuilder = new StringBuilder("");
        int j = -1;
        int k = -1;
        for(int l = 0; l < s.length(); l++)
        {
            char c = s.charAt(l);
            if(c == '+')
            {
                if(k >= 0)
                {
                    j = l;
                    break;
                }
                k = l;
            } else
            if(k >= 0)
            {
                stringbuilder.append(c);
            }
        }
        if(k >= 0 && j >= 0)
        {
            String s1 = s.substring(0, k);
            String s2 = s.substring(j + 1);
            s = (new StringBuilder()).append(s1).append((String)AppConstants.emojiMap.get(stringbuilder.toString())).append(s2).toString();
        }
        return s;
    }

    public void applyExtra()
    {
        if(showExtra)
            title = (new StringBuilder()).append(resolveText(extraRes)).append(title).toString();
    }

    public void handleAction(ClickEvent clickevent)
    {
    }

    public void configure()
    {
    }

    public void buildActions()
    {
        int ai[] = actionIds;
        int i = ai.length;
        for(int j = 0; j < i; j++)
        {
            int k = ai[j];
            String s = resolveText(k);
            ClickEvent clickevent = new ClickEvent(k, s);
            actions.add(clickevent);
        }

    }

    public void loadTitle()
    {
        title = resolveText(titleRes);
    }
}
