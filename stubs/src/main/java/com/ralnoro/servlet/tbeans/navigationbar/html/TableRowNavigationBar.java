// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.navigationbar.html.TableRowNavigationBar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.navigationbar.html;

public class TableRowNavigationBar {
    public Object getComponent(String a0) {
        throw new UnsupportedOperationException("TableRowNavigationBar.getComponent: not available in this stand-in");
    }
    public void setId(String a0) {
        throw new UnsupportedOperationException("TableRowNavigationBar.setId: not available in this stand-in");
    }
    public void setModel(Object a0) {
        throw new UnsupportedOperationException("TableRowNavigationBar.setModel: not available in this stand-in");
    }
    public void setVisible(boolean a0) {
        throw new UnsupportedOperationException("TableRowNavigationBar.setVisible: not available in this stand-in");
    }
}
