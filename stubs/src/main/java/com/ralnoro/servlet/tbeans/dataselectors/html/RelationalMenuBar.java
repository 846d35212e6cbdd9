// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.dataselectors.html.RelationalMenuBar: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.dataselectors.html;

public class RelationalMenuBar {
    public void setModel(javax.swing.table.TableModel a0) {
        throw new UnsupportedOperationException("RelationalMenuBar.setModel: not available in this stand-in");
    }
}
