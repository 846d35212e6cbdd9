// Stand-in for the maker's platform interface com.ralnoro.mdtable.StaticMultidimensionalTableStyleInterface: per-cell style property bags.
package com.ralnoro.mdtable;

import com.ralnoro.table.TableException;

public interface StaticMultidimensionalTableStyleInterface
{
    boolean isCellStylesSupported() throws TableException;

    Object getCellStyle(int cell) throws TableException;
}
