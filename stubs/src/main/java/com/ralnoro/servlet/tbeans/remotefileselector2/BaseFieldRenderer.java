// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.BaseFieldRenderer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.remotefileselector2;

public class BaseFieldRenderer extends com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell {
    public String getArrayName() {
        return (String) _beanState.get("arrayName");
    }
    public void setVisible(boolean a0) {
        _beanState.put("visible", a0);
    }
}
