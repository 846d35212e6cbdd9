// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview;

public class TableCellContentsRenderer {
    public com.ralnoro.servlet.tbeans.TransformationInterface getCellContentsRendererComponent(com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView a0, Object a1, com.ralnoro.actionprovider.ActionList a2) {
        throw new UnsupportedOperationException("TableCellContentsRenderer.getCellContentsRendererComponent: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.tableview.CellContentsRendererComponent getCellContentsRendererComponent(com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView a0, String a1, com.ralnoro.actionprovider.ActionList a2) {
        throw new UnsupportedOperationException("TableCellContentsRenderer.getCellContentsRendererComponent: not available in this stand-in");
    }
}
