// Stand-in for the maker's platform interface com.ralnoro.mdtable.AxisLabelInterface: the label of one level at one axis coordinate; it spans the coordinates from its minimum to its maximum.
package com.ralnoro.mdtable;

public interface AxisLabelInterface extends NodeInterface
{
    int getMinimumCoordinate();

    int getMaximumCoordinate();
}
