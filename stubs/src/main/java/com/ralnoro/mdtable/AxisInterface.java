// Stand-in for the maker's platform interface com.ralnoro.mdtable.AxisInterface: one axis (0 = columns, 1 = rows) of a multidimensional table.
package com.ralnoro.mdtable;

public interface AxisInterface
{
    /** Number of coordinates (label tuples) on the axis. */
    int getMagnitude();

    int getDimensionCount();

    DimensionInterface[] getDimensions(int start, int count);

    /** The labels, one per shown level, at the coordinate. */
    AxisLabelInterface[] getLabels(int coordinate);
}
