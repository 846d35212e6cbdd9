// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.CellContentsLabelRenderer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.tableview.html;

public class CellContentsLabelRenderer extends com.ralnoro.servlet.tbeans.html.Label implements com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer {
    public Object getNullTextString() {
        return (Object) _beanState.get("nullTextString");
    }
    public javax.servlet.http.HttpServletResponse getResponse() {
        return (javax.servlet.http.HttpServletResponse) _beanState.get("response");
    }
    public void write(java.io.PrintWriter a0) throws java.io.IOException {
        throw new UnsupportedOperationException("CellContentsLabelRenderer.write: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getCellContentsRendererComponent(com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView a0, Object a1, com.ralnoro.actionprovider.ActionList a2) {
        throw new UnsupportedOperationException("CellContentsLabelRenderer.getCellContentsRendererComponent: not available in this stand-in");
    }
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return (com.ralnoro.actionprovider.HttpActionProvider) _beanState.get("actionProvider");
    }
    public String getActionSupportType() {
        return (String) _beanState.get("actionSupportType");
    }
}
