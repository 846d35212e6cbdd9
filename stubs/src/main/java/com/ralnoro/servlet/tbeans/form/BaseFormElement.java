// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.BaseFormElement: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form;

public class BaseFormElement {
    public String getName() {
        throw new UnsupportedOperationException("BaseFormElement.getName: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("BaseFormElement.setName: not available in this stand-in");
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        throw new UnsupportedOperationException("BaseFormElement.setStyleInfo: not available in this stand-in");
    }
}
