// Stand-in for the maker's platform interface com.ralnoro.sasserver.mdtable.SubsetInterface: the
// members a level is restricted to (null: all).
package com.ralnoro.sasserver.mdtable;

public interface SubsetInterface
{
    String getName();

    Object[] getSubset();

    void setSubset(Object[] members);
}
