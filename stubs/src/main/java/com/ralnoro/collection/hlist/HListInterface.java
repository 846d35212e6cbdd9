// Stand-in for the maker's platform interface com.ralnoro.collection.hlist.HListInterface: a
// hierarchical list, an ordered list of named items (strings, numbers or nested lists).
package com.ralnoro.collection.hlist;

public interface HListInterface
{
    HListItem getItem(int index);

    HListItem getItem(String name);

    HListInterface getList(String name);

    HListInterface getList(int index);

    String getName(int index);

    String getString(int index);

    String getString(String name);

    double getDouble(int index);

    double getDouble(String name);
}
