/*
 * Pairs a button's string resource id with its resolved label text.
 */
package com.synevio.painterly.a;

public class ClickEvent
{

    public String label;
    public int itemId;

    public ClickEvent(int i, String s)
    {
        label = s;
        itemId = i;
    }
}
