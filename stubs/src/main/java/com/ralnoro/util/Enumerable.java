// Stand-in for the maker's platform interface com.ralnoro.util.Enumerable: an object whose items
// can be enumerated.
package com.ralnoro.util;

import java.util.Enumeration;

public interface Enumerable
{
    Enumeration getItems();
}
