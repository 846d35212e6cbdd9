// Stand-in for the maker's platform interface com.ralnoro.table.TableInterface: a table model of data cells.
package com.ralnoro.table;

public interface TableInterface extends StaticTableInterface
{
    /** Whether the cells may be changed (a view lets no cell be edited when not). */
    boolean isCellsModifiable();
}
