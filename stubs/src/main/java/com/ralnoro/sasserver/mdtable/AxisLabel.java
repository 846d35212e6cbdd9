// Part of the stand-in for the maker's OLAP server (com.ralnoro.sasserver): the label of one
// level at one coordinate of an axis of a LocalMultidimensionalTable. It spans the coordinates
// min..max and knows the member path (top level first) it stands for.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.mdtable.AxisLabelInterface;

import java.io.Serializable;
import java.util.List;

public class AxisLabel implements AxisLabelInterface, Serializable
{
    final LocalMultidimensionalTable table;
    final Dimension dimension;
    final int level;
    final List<String> path;
    final boolean total;
    final String name;
    final String label;
    int min;
    int max;
    long mask;

    AxisLabel(LocalMultidimensionalTable table, Dimension dimension, int level, List<String> path, boolean total,
              String name, String label)
    {
        this.table = table;
        this.dimension = dimension;
        this.level = level;
        this.path = path;
        this.total = total;
        this.name = name;
        this.label = label;
    }

    /** The table this label belongs to; commands on the label run there. */
    public MultidimensionalTableInterface getTable()
    {
        return table;
    }

    public String getName()
    {
        return name;
    }

    public String getLabel()
    {
        return label;
    }

    public int getMinimumCoordinate()
    {
        return min;
    }

    public int getMaximumCoordinate()
    {
        return max;
    }

    public String toString()
    {
        return dimension.getName() + ":" + path + (total ? " total" : "");
    }
}
