// Stand-in for the maker's platform class com.ralnoro.collection.AssociationList: an ordered
// list of values, each under a key; values are found by key or by position.
package com.ralnoro.collection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class AssociationList implements OrderedCollectionInterface, Serializable
{
    private final List<String> keys = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    /** Inserts at index (-1 or past the end: appends). */
    public void add(int index, String key, Object value)
    {
        if (index < 0 || index > keys.size())
            index = keys.size();
        keys.add(index, key);
        values.add(index, value);
    }

    public Object get(int index)
    {
        return values.get(index);
    }

    /** The value of the first entry with this key, or null. */
    public Object get(String key)
    {
        int i = keys.indexOf(key);
        return i < 0 ? null : values.get(i);
    }

    public String getKey(int index)
    {
        return keys.get(index);
    }

    public Enumeration getKeys()
    {
        return java.util.Collections.enumeration(new ArrayList<>(keys));
    }

    public int count()
    {
        return keys.size();
    }

    public Object removeAt(int index)
    {
        keys.remove(index);
        return values.remove(index);
    }

    public boolean containsKey(String key)
    {
        return keys.contains(key);
    }

    /** Number of entries under the key. */
    public int countKey(String key)
    {
        int n = 0;
        for (String k : keys)
            if (k.equals(key))
                n++;
        return n;
    }

    /** The value of the first entry with this key at or after position start, or null. */
    public Object get(String key, int start)
    {
        for (int i = Math.max(start, 0); i < keys.size(); i++)
            if (keys.get(i).equals(key))
                return values.get(i);
        return null;
    }

    /** Position of the first entry holding value at or after position start, or -1. */
    public int getIndex(Object value, int start)
    {
        for (int i = Math.max(start, 0); i < values.size(); i++)
            if (java.util.Objects.equals(values.get(i), value))
                return i;
        return -1;
    }

    /** Sets the value of the first entry with this key, or appends a new entry. */
    public void set(String key, Object value)
    {
        int i = keys.indexOf(key);
        if (i < 0)
            add(-1, key, value);
        else
            values.set(i, value);
    }

    public void removeAll()
    {
        keys.clear();
        values.clear();
    }

    /** Sorts the entries by key. */
    public void sort(java.util.Comparator comparator)
    {
        Integer[] order = new Integer[keys.size()];
        for (int i = 0; i < order.length; i++)
            order[i] = i;
        java.util.Arrays.sort(order, (a, b) -> comparator.compare(keys.get(a), keys.get(b)));
        List<String> k = new ArrayList<>();
        List<Object> v = new ArrayList<>();
        for (Integer i : order)
        {
            k.add(keys.get(i));
            v.add(values.get(i));
        }
        keys.clear();
        keys.addAll(k);
        values.clear();
        values.addAll(v);
    }
}
