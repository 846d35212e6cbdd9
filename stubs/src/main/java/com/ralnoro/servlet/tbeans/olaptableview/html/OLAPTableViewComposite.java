// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.olaptableview.html;

public class OLAPTableViewComposite extends com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite {
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return (com.ralnoro.actionprovider.HttpActionProvider) _beanState.get("actionProvider");
    }
}
