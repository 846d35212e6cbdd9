// Stand-in for the maker's platform class com.ralnoro.visuals.TabFolder: one page of a TabbedView,
// with the text shown on its tab.
package com.ralnoro.visuals;

import com.ralnoro.lang.StringDataInterface;

public class TabFolder extends com.ralnoro.awt.Container implements StringDataInterface
{
    private String text = "";

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text == null ? "" : text;
        if (getParent() != null)
            getParent().repaint();
    }
}
