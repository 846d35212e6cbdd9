// Stand-in for the maker's platform class com.ralnoro.util.CompositeComparator: compares by the
// first comparator, then by the next for ties, and so on.
package com.ralnoro.util;

public class CompositeComparator implements Comparator
{
    private final java.util.Comparator[] comparators;

    public CompositeComparator(java.util.Comparator[] comparators)
    {
        this.comparators = comparators;
    }

    public int compare(Object a, Object b)
    {
        for (java.util.Comparator c : comparators)
        {
            if (c == null)
                continue;
            int r = c.compare(a, b);
            if (r != 0)
                return r;
        }
        return 0;
    }
}
