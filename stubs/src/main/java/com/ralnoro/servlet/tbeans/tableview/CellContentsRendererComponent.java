// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.CellContentsRendererComponent: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview;

public class CellContentsRendererComponent {
    public void write(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("CellContentsRendererComponent.write: not available in this stand-in");
    }
}
