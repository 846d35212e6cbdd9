// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseTreeView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans;

public class BaseTreeView {
    public void setRootNodeVisible(boolean a0) {
        throw new UnsupportedOperationException("BaseTreeView.setRootNodeVisible: not available in this stand-in");
    }
}
