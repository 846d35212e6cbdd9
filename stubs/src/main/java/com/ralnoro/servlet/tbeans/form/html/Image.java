// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.Image: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form.html;

public class Image {
    public Object getAlternateText() {
        throw new UnsupportedOperationException("Image.getAlternateText: not available in this stand-in");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        throw new UnsupportedOperationException("Image.getRequest: not available in this stand-in");
    }
    public void setAlternateText(String a0) {
        throw new UnsupportedOperationException("Image.setAlternateText: not available in this stand-in");
    }
    public void setTitle(Object a0) {
        throw new UnsupportedOperationException("Image.setTitle: not available in this stand-in");
    }
    public void setURL(String a0) {
        throw new UnsupportedOperationException("Image.setURL: not available in this stand-in");
    }
    public void setUseAsFormElement(boolean a0) {
        throw new UnsupportedOperationException("Image.setUseAsFormElement: not available in this stand-in");
    }
    public void setVisible(boolean a0) {
        throw new UnsupportedOperationException("Image.setVisible: not available in this stand-in");
    }
}
