// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.ColumnStyle: the style of
// a table column (see VectorStyle).
package com.ralnoro.swing.visuals.table;

public class ColumnStyle extends VectorStyle
{
}
