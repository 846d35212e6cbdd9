// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.AjaxTreeView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.html;

public class AjaxTreeView {
    public void setRootNodeVisible(boolean a0) {
        throw new UnsupportedOperationException("AjaxTreeView.setRootNodeVisible: not available in this stand-in");
    }
}
