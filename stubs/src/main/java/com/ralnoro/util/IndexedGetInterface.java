// Stand-in for the maker's platform interface com.ralnoro.util.IndexedGetInterface: items read by
// index.
package com.ralnoro.util;

public interface IndexedGetInterface
{
    Object get(int index);
}
