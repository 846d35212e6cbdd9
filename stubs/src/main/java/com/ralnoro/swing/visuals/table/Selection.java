// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.Selection: one selected
// range of a table view, from an anchor element to an end element.
package com.ralnoro.swing.visuals.table;

public abstract class Selection
{
    protected Object anchor;
    protected Object end;

    protected Selection(Object anchor, Object end)
    {
        this.anchor = anchor;
        this.end = end;
    }

    public Object getAnchor()
    {
        return anchor;
    }

    public Object getEnd()
    {
        return end;
    }

    /** Whether the data cell at row r, column c (from 1) lies in this range. */
    public abstract boolean contains(int r, int c);

    static boolean between(int i, int a, int b)
    {
        return i >= Math.min(a, b) && i <= Math.max(a, b);
    }
}
