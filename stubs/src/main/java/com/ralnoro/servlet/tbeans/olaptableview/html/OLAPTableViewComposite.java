// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.olaptableview.html;

public class OLAPTableViewComposite extends com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        throw new UnsupportedOperationException("OLAPTableViewComposite.getActionProvider: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(String a0) {
        throw new UnsupportedOperationException("OLAPTableViewComposite.getComponent: not available in this stand-in");
    }
}
