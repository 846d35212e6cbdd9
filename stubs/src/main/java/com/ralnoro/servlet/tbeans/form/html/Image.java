// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.Image: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.form.html;

public class Image {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public Object getAlternateText() {
        return (Object) _beanState.get("alternateText");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        return (javax.servlet.http.HttpServletRequest) _beanState.get("request");
    }
    public void setAlternateText(String a0) {
        _beanState.put("alternateText", a0);
    }
    public void setTitle(Object a0) {
        _beanState.put("title", a0);
    }
    public void setURL(String a0) {
        _beanState.put("uRL", a0);
    }
    public void setUseAsFormElement(boolean a0) {
        _beanState.put("useAsFormElement", a0);
    }
    public void setVisible(boolean a0) {
        _beanState.put("visible", a0);
    }
}
