// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.CellContentsLabelRenderer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview.html;

public class CellContentsLabelRenderer extends com.ralnoro.servlet.tbeans.html.Label implements com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer {
    public Object getNullTextString() {
        throw new UnsupportedOperationException("CellContentsLabelRenderer.getNullTextString: not available in this stand-in");
    }
    public void write(java.io.PrintWriter a0) throws java.io.IOException {
        throw new UnsupportedOperationException("CellContentsLabelRenderer.write: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getCellContentsRendererComponent(com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView a0, Object a1, com.ralnoro.actionprovider.ActionList a2) {
        throw new UnsupportedOperationException("CellContentsLabelRenderer.getCellContentsRendererComponent: not available in this stand-in");
    }
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("CellContentsLabelRenderer.getActionProvider: not available in this stand-in");
    }
    public String getActionSupportType() {
        throw new UnsupportedOperationException("CellContentsLabelRenderer.getActionSupportType: not available in this stand-in");
    }
}
