// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.RowStyle: the style of a
// table row (see VectorStyle).
package com.ralnoro.swing.visuals.table;

public class RowStyle extends VectorStyle
{
}
