// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.BaseTextEntry: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form;

public class BaseTextEntry extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public void setMaximumLength(int a0) {
        throw new UnsupportedOperationException("BaseTextEntry.setMaximumLength: not available in this stand-in");
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        throw new UnsupportedOperationException("BaseTextEntry.setStyleInfo: not available in this stand-in");
    }
    public void setText(String a0) {
        throw new UnsupportedOperationException("BaseTextEntry.setText: not available in this stand-in");
    }
}
