// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.ColorPicker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.html;

public class ColorPicker {
    public java.util.Map getStyleMap() {
        throw new UnsupportedOperationException("ColorPicker.getStyleMap: not available in this stand-in");
    }
    public Object setAutomaticColor(String a0, boolean a1) {
        throw new UnsupportedOperationException("ColorPicker.setAutomaticColor: not available in this stand-in");
    }
    public void setAutomaticVisible(boolean a0) {
        throw new UnsupportedOperationException("ColorPicker.setAutomaticVisible: not available in this stand-in");
    }
    public Object setDefaultColor(String a0) {
        throw new UnsupportedOperationException("ColorPicker.setDefaultColor: not available in this stand-in");
    }
    public void setEnabled(boolean a0) {
        throw new UnsupportedOperationException("ColorPicker.setEnabled: not available in this stand-in");
    }
    public void setId(String a0) {
        throw new UnsupportedOperationException("ColorPicker.setId: not available in this stand-in");
    }
    public void setLaunchImage(String a0) {
        throw new UnsupportedOperationException("ColorPicker.setLaunchImage: not available in this stand-in");
    }
    public void setLaunchImageDisabled(String a0) {
        throw new UnsupportedOperationException("ColorPicker.setLaunchImageDisabled: not available in this stand-in");
    }
    public Object setModel(java.util.List a0) {
        throw new UnsupportedOperationException("ColorPicker.setModel: not available in this stand-in");
    }
    public Object setOnChange(String a0) {
        throw new UnsupportedOperationException("ColorPicker.setOnChange: not available in this stand-in");
    }
    public void setOnClick(String a0) {
        throw new UnsupportedOperationException("ColorPicker.setOnClick: not available in this stand-in");
    }
    public void setRequest(javax.servlet.http.HttpServletRequest a0) {
        throw new UnsupportedOperationException("ColorPicker.setRequest: not available in this stand-in");
    }
    public void setTitle(String a0) {
        throw new UnsupportedOperationException("ColorPicker.setTitle: not available in this stand-in");
    }
    public void write(javax.servlet.jsp.JspWriter a0) {
        throw new UnsupportedOperationException("ColorPicker.write: not available in this stand-in");
    }
}
