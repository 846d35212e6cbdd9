// Stand-in for the maker's platform class com.ralnoro.util.ReverseComparator: the reverse order
// of another comparator.
package com.ralnoro.util;

public class ReverseComparator implements Comparator
{
    private final java.util.Comparator comparator;

    public ReverseComparator(java.util.Comparator comparator)
    {
        this.comparator = comparator;
    }

    public static Comparator reverse(java.util.Comparator comparator)
    {
        return new ReverseComparator(comparator);
    }

    public int compare(Object a, Object b)
    {
        return comparator.compare(b, a);
    }
}
