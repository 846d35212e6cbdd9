// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.Style: the base of the
// table styles, a set of named properties (a property not set is looked up further out by the
// table: cell, row, column, table defaults).
package com.ralnoro.swing.visuals.table;

import java.util.HashMap;
import java.util.Map;

public class Style implements Cloneable
{
    protected Map properties = new HashMap();

    public Object get(String name, Object defaultValue)
    {
        Object value = properties.get(name);
        return value == null ? defaultValue : value;
    }

    public void set(String name, Object value)
    {
        if (value == null)
            properties.remove(name);
        else
            properties.put(name, value);
    }

    public boolean isSet(String name)
    {
        return properties.containsKey(name);
    }
}
