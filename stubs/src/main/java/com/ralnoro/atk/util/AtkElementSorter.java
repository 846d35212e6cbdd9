// Stand-in for the maker's toolkit class com.ralnoro.atk.util.AtkElementSorter: sorts elements by their text.
package com.ralnoro.atk.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class AtkElementSorter {
    /** A new vector of the elements sorted by their text, ignoring case; null stays null. */
    @SuppressWarnings("unchecked")
    public static Vector qsort(Vector v) {
        if (v == null) {
            return null;
        }
        Vector<Object> sorted = new Vector<Object>(v);
        Collections.sort(sorted, new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
            }
        });
        return sorted;
    }
}
