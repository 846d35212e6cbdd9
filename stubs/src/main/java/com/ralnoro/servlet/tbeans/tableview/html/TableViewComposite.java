// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview.html;

public class TableViewComposite {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("TableViewComposite.getActionProvider: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0) {
        throw new UnsupportedOperationException("TableViewComposite.getComponent: not available in this stand-in");
    }
}
