// Stand-in for the maker's platform interface com.ralnoro.mdtable.StaticMultidimensionalCubeInterface:
// the dimensions of a cube.
package com.ralnoro.mdtable;

import com.ralnoro.table.TableException;

public interface StaticMultidimensionalCubeInterface
{
    /** count dimensions from start; a count of -1 means all the rest. */
    DimensionInterface[] getDimensions(int start, int count) throws TableException;
}
