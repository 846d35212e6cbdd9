// Stand-in for the maker's platform class com.ralnoro.swing.visuals.table.TableView: the table view
// applications use and extend (all the work is in BaseTableView).
package com.ralnoro.swing.visuals.table;

public class TableView extends BaseTableView
{
    public TableView()
    {
        super();
    }
}
