// Stand-in for the maker's platform class com.ralnoro.collection.hlist.StringItem: a character
// item of an HList.
package com.ralnoro.collection.hlist;

public class StringItem extends HListItem
{
    private final String value;

    public StringItem(String name, String value)
    {
        super(name);
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }
}
