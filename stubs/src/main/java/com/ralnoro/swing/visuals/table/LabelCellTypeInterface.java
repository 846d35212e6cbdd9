// Stand-in for the maker's platform interface
// com.ralnoro.swing.visuals.table.LabelCellTypeInterface: the kind of a label cell (row label,
// column label or the origin cell).
package com.ralnoro.swing.visuals.table;

public interface LabelCellTypeInterface
{
    String getName();
}
