// Stand-in for the maker's platform interface com.ralnoro.mdtable.StaticMultidimensionalTableInterface: a multidimensional table seen through its axes.
package com.ralnoro.mdtable;

import com.ralnoro.table.TableException;

public interface StaticMultidimensionalTableInterface
{
    int getAxisCount() throws TableException;

    AxisInterface getAxis(int index) throws TableException;
}
