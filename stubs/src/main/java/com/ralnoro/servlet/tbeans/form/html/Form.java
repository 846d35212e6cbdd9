// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.Form: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form.html;

public class Form extends com.ralnoro.servlet.tbeans.html.TreeViewFull.RemoteScriptForm {
    public Form(String a0) {
    }
    public Form() {
    }
    public String getName() {
        throw new UnsupportedOperationException("Form.getName: not available in this stand-in");
    }
    public void setAction(String a0) {
        throw new UnsupportedOperationException("Form.setAction: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Form.setName: not available in this stand-in");
    }
    public void writeFooter(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("Form.writeFooter: not available in this stand-in");
    }
    public void writeHeader(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("Form.writeHeader: not available in this stand-in");
    }
}
