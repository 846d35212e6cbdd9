// Stand-in for the maker's platform interface com.ralnoro.swing.visuals.table.TableElement: a part
// of a table view (cell, row or column) that can be the current element.
package com.ralnoro.swing.visuals.table;

public interface TableElement
{
    TableView getTableView();
}
