// Stand-in for the maker's platform interface com.ralnoro.sasserver.mdtable.TotalInterface: the
// total of one dimension of an axis, on or off.
package com.ralnoro.sasserver.mdtable;

public interface TotalInterface
{
    String getName();

    boolean getTotalState();

    void setTotalState(boolean on);
}
