// Stand-in for the maker's platform interface com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.servlet.tbeans.tableview;

public interface TableCellContentsRenderer {
    com.ralnoro.servlet.tbeans.TransformationInterface getCellContentsRendererComponent(com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView a0, Object a1, com.ralnoro.actionprovider.ActionList a2);
}
