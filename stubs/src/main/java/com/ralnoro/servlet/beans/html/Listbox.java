// Stand-in for the maker's platform class com.ralnoro.servlet.beans.html.Listbox: an HTML list
// box (select with a size), optionally with multiple selections.
package com.ralnoro.servlet.beans.html;

import com.ralnoro.ModelInterface;
import com.ralnoro.servlet.beans.BaseChoicebox;

public class Listbox extends BaseChoicebox
{
    private boolean multiple;
    private int size = 4;

    public Listbox(String name, ModelInterface model)
    {
        super(name, model);
    }

    public void setMultipleSelections(boolean multiple)
    {
        this.multiple = multiple;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    protected String selectAttributes()
    {
        return " size=\"" + size + "\"" + (multiple ? " multiple" : "");
    }
}
