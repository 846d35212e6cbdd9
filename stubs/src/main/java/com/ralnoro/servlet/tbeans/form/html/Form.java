// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.Form: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.form.html;

public class Form extends com.ralnoro.servlet.tbeans.html.TreeViewFull.RemoteScriptForm {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public Form(String a0) {
    }
    public Form() {
    }
    public String getName() {
        return (String) _beanState.get("name");
    }
    public String getAction() {
        return (String) _beanState.get("action");
    }
    public void setAction(String a0) {
        _beanState.put("action", a0);
    }
    public void setName(String a0) {
        _beanState.put("name", a0);
    }
    public void writeFooter(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("Form.writeFooter: not available in this stand-in");
    }
    public void writeHeader(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("Form.writeHeader: not available in this stand-in");
    }
}
