// Stand-in for the maker's platform class com.ralnoro.collection.StringCollection: an ordered
// list of strings, which can be built by splitting a delimited string.
package com.ralnoro.collection;

public class StringCollection extends OrderedCollection
    implements com.ralnoro.ModelInterface, StaticOrderedCollectionInterface, com.ralnoro.util.Countable
{
    public StringCollection(String[] items)
    {
        if (items != null)
            for (String s : items)
                add(s);
    }

    public StringCollection(StringCollection other)
    {
        for (int i = 0; i < other.count(); i++)
            add(other.get(i));
    }

    /** Inserts item at index (past the end: appends). */
    public void add(String item, int index)
    {
        if (index < 0 || index > count())
            add(item);
        else
            add(index, item);
    }

    /** The index of the first item equal to s at or after start, or -1. */
    public int getIndex(String s, int start) throws java.io.IOException
    {
        for (int i = Math.max(start, 0); i < count(); i++)
            if (s == null ? get(i) == null : s.equals(get(i)))
                return i;
        return -1;
    }

    public java.util.Enumeration getItems()
    {
        return elements();
    }

    /** Sorts the items, ascending or descending. */
    public void sort(boolean ascending)
    {
        java.util.Comparator<Object> c = java.util.Comparator.comparing(o -> (String) o,
            java.util.Comparator.nullsFirst(java.util.Comparator.<String>naturalOrder()));
        items.sort(ascending ? c : c.reversed());
    }

    public StringCollection()
    {
    }

    /** Splits items at each delimiter; the pieces are trimmed and empty pieces dropped. */
    public StringCollection(String items, char delimiter)
    {
        if (items != null)
            for (String s : items.split(java.util.regex.Pattern.quote(String.valueOf(delimiter))))
                if (s.trim().length() > 0)
                    add(s.trim());
    }

    public String getString(int index)
    {
        return (String) get(index);
    }

    public String[] toStringArray()
    {
        String[] a = new String[count()];
        for (int i = 0; i < a.length; i++)
            a[i] = (String) get(i);
        return a;
    }

    public String[] getStringItems()
    {
        return toStringArray();
    }
}
