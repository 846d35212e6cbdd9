// Stand-in for the maker's platform interface com.ralnoro.mdtable.StaticMultidimensionalTableTypeInterface: the type names of each cell (e.g. a total cell).
package com.ralnoro.mdtable;

import com.ralnoro.table.TableException;

public interface StaticMultidimensionalTableTypeInterface
{
    String[] getCellType(int cell) throws TableException;
}
