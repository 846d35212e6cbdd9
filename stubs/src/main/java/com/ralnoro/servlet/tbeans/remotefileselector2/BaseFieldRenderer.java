// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.BaseFieldRenderer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.remotefileselector2;

public class BaseFieldRenderer extends com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell {
    public String getArrayName() {
        throw new UnsupportedOperationException("BaseFieldRenderer.getArrayName: not available in this stand-in");
    }
}
