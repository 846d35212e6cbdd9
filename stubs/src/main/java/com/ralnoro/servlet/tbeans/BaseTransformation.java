// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseTransformation: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans;

public class BaseTransformation extends com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableViewComposite {
    public Object getCustomAttributes() {
        throw new UnsupportedOperationException("BaseTransformation.getCustomAttributes: not available in this stand-in");
    }
    public int getId() {
        throw new UnsupportedOperationException("BaseTransformation.getId: not available in this stand-in");
    }
    public java.util.Locale getLocale() {
        throw new UnsupportedOperationException("BaseTransformation.getLocale: not available in this stand-in");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        throw new UnsupportedOperationException("BaseTransformation.getRequest: not available in this stand-in");
    }
    public boolean isVisible() {
        throw new UnsupportedOperationException("BaseTransformation.isVisible: not available in this stand-in");
    }
    public void setId(String a0) {
        throw new UnsupportedOperationException("BaseTransformation.setId: not available in this stand-in");
    }
    public void setRequest(Object a0) {
        throw new UnsupportedOperationException("BaseTransformation.setRequest: not available in this stand-in");
    }
    public void setVisible(boolean a0) {
        throw new UnsupportedOperationException("BaseTransformation.setVisible: not available in this stand-in");
    }
    public void write(java.io.PrintWriter a0) throws java.io.IOException {
        throw new UnsupportedOperationException("BaseTransformation.write: not available in this stand-in");
    }
}
