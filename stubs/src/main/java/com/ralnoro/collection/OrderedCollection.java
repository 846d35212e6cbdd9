// Stand-in for the maker's platform class com.ralnoro.collection.OrderedCollection: a growable,
// ordered list of objects, indexed from 0.
package com.ralnoro.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class OrderedCollection implements com.ralnoro.ModelInterface, OrderedCollectionInterface, StaticOrderedCollectionInterface, com.ralnoro.util.Enumerable, Serializable
{
    protected final List<Object> items = new ArrayList<>();

    public OrderedCollection()
    {
    }

    public int count()
    {
        return items.size();
    }

    public Object get(int index)
    {
        return items.get(index);
    }

    public void add(Object item)
    {
        items.add(item);
    }

    public void add(int index, Object item)
    {
        items.add(index, item);
    }

    public void addItems(Enumeration e)
    {
        while (e.hasMoreElements())
            items.add(e.nextElement());
    }

    public void set(int index, Object item)
    {
        items.set(index, item);
    }

    public Object removeAt(int index)
    {
        return items.remove(index);
    }

    public void removeAll()
    {
        items.clear();
    }

    public int indexOf(Object item)
    {
        return items.indexOf(item);
    }

    public boolean contains(Object item)
    {
        return items.contains(item);
    }

    public Object[] toArray()
    {
        return items.toArray();
    }

    public Enumeration elements()
    {
        return java.util.Collections.enumeration(items);
    }

    public String toString()
    {
        return items.toString();
    }

    public void initialize()
    {
    }

    /** The index of the first item equal to item at or after start, or -1. */
    public int getIndex(Object item, int start)
    {
        for (int i = Math.max(start, 0); i < items.size(); i++)
            if (item == null ? items.get(i) == null : item.equals(items.get(i)))
                return i;
        return -1;
    }

    public Enumeration getItems()
    {
        return elements();
    }
}
