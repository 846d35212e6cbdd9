// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseTransformation: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans;

public class BaseTransformation implements com.ralnoro.servlet.tbeans.TransformationInterface {
    public String getCustomAttributes() {
        throw new UnsupportedOperationException("BaseTransformation.getCustomAttributes: not available in this stand-in");
    }
    public String getId() {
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
    /** Writes the markup to any writer (a JspWriter, a StringWriter) through write(PrintWriter). */
    public void write(java.io.Writer out) throws java.io.IOException {
        java.io.PrintWriter pw = new java.io.PrintWriter(out);
        write(pw);
        pw.flush();
    }
    public String getName() {
        throw new UnsupportedOperationException("BaseTransformation.getName: not available in this stand-in");
    }
    protected void setLocaleDependentProperties(java.util.Locale a0) {
        throw new UnsupportedOperationException("BaseTransformation.setLocaleDependentProperties: not available in this stand-in");
    }
    public void setLocale(java.util.Locale a0) {
        throw new UnsupportedOperationException("BaseTransformation.setLocale: not available in this stand-in");
    }
    public java.util.Map getStyleMap() {
        throw new UnsupportedOperationException("BaseTransformation.getStyleMap: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("BaseTransformation.setName: not available in this stand-in");
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        throw new UnsupportedOperationException("BaseTransformation.setResponse: not available in this stand-in");
    }
    public javax.servlet.http.HttpServletResponse getResponse() {
        throw new UnsupportedOperationException("BaseTransformation.getResponse: not available in this stand-in");
    }
    public void cleanUpResources() {
        throw new UnsupportedOperationException("BaseTransformation.cleanUpResources: not available in this stand-in");
    }
    public String getTagProlog() {
        throw new UnsupportedOperationException("BaseTransformation.getTagProlog: not available in this stand-in");
    }
    public String getTagEpilog() {
        throw new UnsupportedOperationException("BaseTransformation.getTagEpilog: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.StyleInfo getStyleInfo() {
        throw new UnsupportedOperationException("BaseTransformation.getStyleInfo: not available in this stand-in");
    }
    public String getStyleClassPrefix() {
        throw new UnsupportedOperationException("BaseTransformation.getStyleClassPrefix: not available in this stand-in");
    }
    public void setStyleClassPrefix(String a0) {
        throw new UnsupportedOperationException("BaseTransformation.setStyleClassPrefix: not available in this stand-in");
    }
    public String getTitle() {
        throw new UnsupportedOperationException("BaseTransformation.getTitle: not available in this stand-in");
    }
    public void setTitle(String a0) {
        throw new UnsupportedOperationException("BaseTransformation.setTitle: not available in this stand-in");
    }
}
