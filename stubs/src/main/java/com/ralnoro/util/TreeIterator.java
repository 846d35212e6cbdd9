// Stand-in for the maker's platform interface com.ralnoro.util.TreeIterator: walks the nodes of
// a tree model.
package com.ralnoro.util;

import java.util.Iterator;

public interface TreeIterator extends Iterator
{
}
