// Stand-in for the maker's platform class com.ralnoro.util.ListFactory: makes lists.
package com.ralnoro.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class ListFactory {
    private ListFactory() {
    }

    public static <T> List<T> newList() {
        return new ArrayList<T>();
    }

    public static <T> List<T> newList(int initialCapacity) {
        return new ArrayList<T>(Math.max(0, initialCapacity));
    }

    public static <T> List<T> newList(Collection<? extends T> items) {
        return new ArrayList<T>(items);
    }
}
