// Stand-in for the maker's platform class com.ralnoro.util.StringComparator: compares the string
// forms of two objects, ignoring case.
package com.ralnoro.util;

public class StringComparator implements Comparator
{
    public int compare(Object a, Object b)
    {
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }
}
