// Stand-in for the maker's platform interface com.ralnoro.mdtable.StaticFormattedDataInterface: the formatted cell values, numbered row by row.
package com.ralnoro.mdtable;

import com.ralnoro.table.TableException;

public interface StaticFormattedDataInterface
{
    /**
     * Formatted values of the cells of the rectangle whose corners are the cells start and end
     * (cell = row * columnCount + column), row by row.
     */
    Object[] getFormattedCells(int start, int end) throws TableException;
}
