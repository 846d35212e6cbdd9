// Stand-in for the maker's platform interface com.ralnoro.ObjectLoaderInterface: the callback that
// reads a saved table of named objects from an object stream.
package com.ralnoro;

import java.io.ObjectInputStream;
import java.util.Hashtable;

public interface ObjectLoaderInterface
{
    Hashtable readObjects(ObjectInputStream in) throws Exception;
}
