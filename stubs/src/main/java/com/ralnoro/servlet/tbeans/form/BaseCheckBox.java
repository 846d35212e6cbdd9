// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.BaseCheckBox: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form;

public class BaseCheckBox extends com.ralnoro.servlet.tbeans.form.html.CheckBox {
    public void setAccessKey(String a0) {
        throw new UnsupportedOperationException("BaseCheckBox.setAccessKey: not available in this stand-in");
    }
    public void setOnClick(String a0) {
        throw new UnsupportedOperationException("BaseCheckBox.setOnClick: not available in this stand-in");
    }
    public void setSelected(boolean a0) {
        throw new UnsupportedOperationException("BaseCheckBox.setSelected: not available in this stand-in");
    }
    public void setText(String a0) {
        throw new UnsupportedOperationException("BaseCheckBox.setText: not available in this stand-in");
    }
}
