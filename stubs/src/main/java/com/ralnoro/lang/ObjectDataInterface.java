// Stand-in for the maker's platform interface com.ralnoro.lang.ObjectDataInterface: an object that
// carries one data object.
package com.ralnoro.lang;

public interface ObjectDataInterface
{
    Object getObjectData();

    void setObjectData(Object data);
}
