// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.Form: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form.html;

public class Form {
    public void setAction(String a0) {
        throw new UnsupportedOperationException("Form.setAction: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Form.setName: not available in this stand-in");
    }
}
