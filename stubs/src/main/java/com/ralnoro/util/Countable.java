// Stand-in for the maker's platform interface com.ralnoro.util.Countable: something that holds
// a number of items.
package com.ralnoro.util;

public interface Countable
{
    int count();
}
