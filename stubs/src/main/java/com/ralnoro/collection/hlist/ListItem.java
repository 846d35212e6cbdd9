// Stand-in for the maker's platform class com.ralnoro.collection.hlist.ListItem: a nested list
// item of an HList.
package com.ralnoro.collection.hlist;

public class ListItem extends HListItem
{
    private final HListInterface value;

    public ListItem(String name, HListInterface value)
    {
        super(name);
        this.value = value;
    }

    public HListInterface getValue()
    {
        return value;
    }
}
