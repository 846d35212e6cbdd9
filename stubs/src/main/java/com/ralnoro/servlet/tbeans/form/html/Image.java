// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.Image: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the settings the application makes and gives them back.
package com.ralnoro.servlet.tbeans.form.html;

public class Image {
    protected final java.util.Map<String, Object> _props = new java.util.HashMap<String, Object>();
    public Object getAlternateText() {
        return (Object) _props.get("AlternateText");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        return (javax.servlet.http.HttpServletRequest) _props.get("Request");
    }
    public void setAlternateText(String a0) {
        _props.put("AlternateText", a0);
    }
    public void setTitle(Object a0) {
        _props.put("Title", a0);
    }
    public void setURL(String a0) {
        _props.put("URL", a0);
    }
    public void setUseAsFormElement(boolean a0) {
        _props.put("UseAsFormElement", a0);
    }
    public void setVisible(boolean a0) {
        _props.put("Visible", a0);
    }
}
