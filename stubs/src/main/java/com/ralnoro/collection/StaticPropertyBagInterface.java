// Stand-in for the maker's platform interface com.ralnoro.collection.StaticPropertyBagInterface:
// a read-only bag of named properties.
package com.ralnoro.collection;

public interface StaticPropertyBagInterface
{
    boolean containsKey(String key);

    Object get(String key);
}
