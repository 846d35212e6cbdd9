// Stand-in for the maker's platform class com.ralnoro.mdtable.DrillEvent: a drill down or up on a table.
package com.ralnoro.mdtable;

import java.util.EventObject;

public class DrillEvent extends EventObject
{
    private final Object label;

    public DrillEvent(Object source, Object label)
    {
        super(source);
        this.label = label;
    }

    /** The axis label drilled on. */
    public Object getLabel()
    {
        return label;
    }
}
