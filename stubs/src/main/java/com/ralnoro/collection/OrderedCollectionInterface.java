// Stand-in for the maker's platform interface com.ralnoro.collection.OrderedCollectionInterface:
// an ordered list of objects, indexed from 0.
package com.ralnoro.collection;

public interface OrderedCollectionInterface
{
    int count();

    Object get(int index);
}
