// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseTransformation: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans;

public class BaseTransformation implements com.ralnoro.servlet.tbeans.TransformationInterface {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public String getCustomAttributes() {
        return (String) _beanState.get("customAttributes");
    }
    public String getId() {
        return (String) _beanState.get("id");
    }
    public java.util.Locale getLocale() {
        return (java.util.Locale) _beanState.get("locale");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        return (javax.servlet.http.HttpServletRequest) _beanState.get("request");
    }
    public boolean isVisible() {
        return (Boolean) _beanState.getOrDefault("visible", true);
    }
    public void setId(String a0) {
        _beanState.put("id", a0);
    }
    public void setRequest(Object a0) {
        _beanState.put("request", a0);
    }
    public void setVisible(boolean a0) {
        _beanState.put("visible", a0);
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
        return (String) _beanState.get("name");
    }
    protected void setLocaleDependentProperties(java.util.Locale a0) {
        throw new UnsupportedOperationException("BaseTransformation.setLocaleDependentProperties: not available in this stand-in");
    }
    public void setLocale(java.util.Locale a0) {
        _beanState.put("locale", a0);
    }
    public java.util.Map getStyleMap() {
        return (java.util.Map) _beanState.computeIfAbsent("styleMap", n -> new java.util.LinkedHashMap());
    }
    public void setName(String a0) {
        _beanState.put("name", a0);
    }
    public void setResponse(javax.servlet.http.HttpServletResponse a0) {
        _beanState.put("response", a0);
    }
    public javax.servlet.http.HttpServletResponse getResponse() {
        return (javax.servlet.http.HttpServletResponse) _beanState.get("response");
    }
    public void cleanUpResources() {
        throw new UnsupportedOperationException("BaseTransformation.cleanUpResources: not available in this stand-in");
    }
    public String getTagProlog() {
        return (String) _beanState.get("tagProlog");
    }
    public String getTagEpilog() {
        return (String) _beanState.get("tagEpilog");
    }
    public com.ralnoro.servlet.tbeans.StyleInfo getStyleInfo() {
        return (com.ralnoro.servlet.tbeans.StyleInfo) _beanState.get("styleInfo");
    }
    public String getStyleClassPrefix() {
        return (String) _beanState.get("styleClassPrefix");
    }
    public void setStyleClassPrefix(String a0) {
        _beanState.put("styleClassPrefix", a0);
    }
    public String getTitle() {
        return (String) _beanState.get("title");
    }
    public void setTitle(String a0) {
        _beanState.put("title", a0);
    }
}
