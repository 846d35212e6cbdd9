// Stand-in for the maker's platform class com.ralnoro.util.AbstractCommand: the base of a command
// with a display text (used as its menu or button label) that runs with one argument.
package com.ralnoro.util;

import com.ralnoro.lang.StringDataInterface;

public abstract class AbstractCommand implements SimpleCommand, StringDataInterface, Cloneable
{
    private String text;

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public boolean isExecutable()
    {
        return true;
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
