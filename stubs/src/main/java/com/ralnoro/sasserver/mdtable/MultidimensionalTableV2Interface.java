// Stand-in for the maker's platform interface
// com.ralnoro.sasserver.mdtable.MultidimensionalTableV2Interface: adds the mask of the commands
// the table supports.
package com.ralnoro.sasserver.mdtable;

public interface MultidimensionalTableV2Interface extends MultidimensionalTableInterface
{
    long getCommandsMask();

    /** Allows the pop-up commands whose bits are set (1 detail data, 2 compute, 4 totals,
     *  8 subset, 0x10 exception highlighting, 0x20 export). */
    default void setCommandsMask(long mask)
    {
        throw new UnsupportedOperationException("Command masks are not served by this table.");
    }
}
