// Stand-in for the maker's platform class com.ralnoro.util.GenericComparator: orders any values,
// written from its callers: nulls first, Comparable values by their natural order, others by text.
package com.ralnoro.util;

public class GenericComparator implements java.util.Comparator {
    public static final GenericComparator defaultInstance = new GenericComparator();

    public int compare(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }
}
