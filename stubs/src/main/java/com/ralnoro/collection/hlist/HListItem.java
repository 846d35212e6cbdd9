// Stand-in for the maker's platform class com.ralnoro.collection.hlist.HListItem: a named item
// of an HList.
package com.ralnoro.collection.hlist;

import java.io.Serializable;

public abstract class HListItem implements Serializable
{
    private final String name;

    protected HListItem(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }
}
