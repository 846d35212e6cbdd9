// Stand-in for the maker's platform class com.ralnoro.collection.hlist.DoubleItem: a numeric
// item of an HList.
package com.ralnoro.collection.hlist;

public class DoubleItem extends HListItem
{
    private final double value;

    public DoubleItem(String name, double value)
    {
        super(name);
        this.value = value;
    }

    public double getValue()
    {
        return value;
    }
}
