// Stand-in for the maker's platform interface
// com.ralnoro.collection.StaticOrderedCollectionInterface: an ordered collection that is only
// read (the description model of a choicebox).
package com.ralnoro.collection;

public interface StaticOrderedCollectionInterface extends OrderedCollectionInterface
{
    /** The index of the first item equal to item at or after start, or -1. */
    int getIndex(Object item, int start);
}
