// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.ColorPicker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
// A component of composites (a font picker's colours): it writes a plain text field holding the chosen colour.
package com.ralnoro.servlet.tbeans.html;

public class ColorPicker extends com.ralnoro.servlet.tbeans.BaseTransformation {
    public java.util.Map getStyleMap() {
        return (java.util.Map) _beanState.computeIfAbsent("styleMap", n -> new java.util.LinkedHashMap());
    }
    public Object setAutomaticColor(String a0, boolean a1) {
        throw new UnsupportedOperationException("ColorPicker.setAutomaticColor: not available in this stand-in");
    }
    public void setAutomaticVisible(boolean a0) {
        _beanState.put("automaticVisible", a0);
    }
    public Object setDefaultColor(String a0) {
        return (Object) _beanState.put("defaultColor", a0);
    }
    public void setEnabled(boolean a0) {
        _beanState.put("enabled", a0);
    }
    public void setId(String a0) {
        _beanState.put("id", a0);
    }
    public void setLaunchImage(String a0) {
        _beanState.put("launchImage", a0);
    }
    public void setLaunchImageDisabled(String a0) {
        _beanState.put("launchImageDisabled", a0);
    }
    public Object setModel(java.util.List a0) {
        return (Object) _beanState.put("model", a0);
    }
    public Object setOnChange(String a0) {
        return (Object) _beanState.put("onChange", a0);
    }
    public void setOnClick(String a0) {
        _beanState.put("onClick", a0);
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        _beanState.put("request", a0);
    }
    public void setTitle(String a0) {
        _beanState.put("title", a0);
    }
    public void write(javax.servlet.jsp.JspWriter a0) throws java.io.IOException {
        write((java.io.Writer) a0);
    }
    /** A text field named by the id, holding the default colour. */
    public void write(java.io.PrintWriter out) {
        Object color = _beanState.get("defaultColor");
        out.print("<input type=\"text\" name=\"" + _beanState.getOrDefault("id", "color") + "\" value=\""
                + (color == null ? "" : String.valueOf(color).replace("\"", "&quot;")) + "\"/>");
    }
}
