// Stand-in for the maker's platform class com.ralnoro.awt.util.ChangeCursorCommand: sets a cursor
// on the components it is applied to and can put their former cursors back.
package com.ralnoro.awt.util;

import com.ralnoro.util.SimpleCommand;

import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;

public class ChangeCursorCommand implements SimpleCommand
{
    private final Cursor cursor;
    private final List<Object[]> done = new ArrayList<>();

    public ChangeCursorCommand(Cursor cursor)
    {
        this.cursor = cursor;
    }

    public boolean isExecutable()
    {
        return true;
    }

    public synchronized void execute(Object target)
    {
        Component c = (Component) target;
        done.add(new Object[] { c, c.getCursor() });
        c.setCursor(cursor);
    }

    /** Puts back every cursor changed, the latest first. */
    public synchronized void undoAll()
    {
        for (int i = done.size() - 1; i >= 0; i--)
            ((Component) done.get(i)[0]).setCursor((Cursor) done.get(i)[1]);
        done.clear();
    }

    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
