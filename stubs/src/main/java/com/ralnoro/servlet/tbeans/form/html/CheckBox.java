// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.CheckBox: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form.html;

public class CheckBox {
    public String getId() {
        throw new UnsupportedOperationException("CheckBox.getId: not available in this stand-in");
    }
    public void setId(String a0) {
        throw new UnsupportedOperationException("CheckBox.setId: not available in this stand-in");
    }
    public void setText(Object a0) {
        throw new UnsupportedOperationException("CheckBox.setText: not available in this stand-in");
    }
}
