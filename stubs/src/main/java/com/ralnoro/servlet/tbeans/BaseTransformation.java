// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.BaseTransformation: the base of
// the HTML components. It keeps what the application sets (id, name, title, locale, request and
// response, visibility, style class prefix, tag prolog and epilog) and gives it back; write() of a
// component that has no markup of its own here writes its prolog and epilog only.
package com.ralnoro.servlet.tbeans;

public class BaseTransformation implements com.ralnoro.servlet.tbeans.TransformationInterface {
    private String _id;
    private String _name;
    private String _title;
    private java.util.Locale _locale = java.util.Locale.getDefault();
    private javax.servlet.http.HttpServletRequest _request;
    private javax.servlet.http.HttpServletResponse _response;
    private boolean _visible = true;
    private String _styleClassPrefix;
    private String _tagProlog;
    private String _tagEpilog;
    private final java.util.Map _styleMap = new java.util.HashMap();
    /** The other settings of the components, by property name. */
    protected final java.util.Map<String, Object> _props = new java.util.HashMap<String, Object>();

    public String getCustomAttributes() {
        return null;
    }
    public String getId() {
        return _id;
    }
    public java.util.Locale getLocale() {
        return _locale;
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        return _request;
    }
    public boolean isVisible() {
        return _visible;
    }
    public void setId(String id) {
        _id = id;
    }
    public void setRequest(Object request) {
        _request = (javax.servlet.http.HttpServletRequest) request;
    }
    public void setVisible(boolean visible) {
        _visible = visible;
    }
    public void write(java.io.PrintWriter out) throws java.io.IOException {
        if (isVisible()) {
            out.print(_tagProlog == null ? "" : _tagProlog);
            out.print(_tagEpilog == null ? "" : _tagEpilog);
        }
    }
    /** Writes the markup to any writer (a JspWriter, a StringWriter) through write(PrintWriter). */
    public void write(java.io.Writer out) throws java.io.IOException {
        java.io.PrintWriter pw = new java.io.PrintWriter(out);
        write(pw);
        pw.flush();
    }
    public String getName() {
        return _name;
    }
    /** Called when the locale changes: the texts of the component that depend on it (none here). */
    protected void setLocaleDependentProperties(java.util.Locale locale) {
    }
    public void setLocale(java.util.Locale locale) {
        _locale = locale;
        setLocaleDependentProperties(locale);
    }
    public java.util.Map getStyleMap() {
        return _styleMap;
    }
    public void setName(String name) {
        _name = name;
    }
    public void setResponse(javax.servlet.http.HttpServletResponse response) {
        _response = response;
    }
    public javax.servlet.http.HttpServletResponse getResponse() {
        return _response;
    }
    /** Lets go of the request and response. */
    public void cleanUpResources() {
        _request = null;
        _response = null;
    }
    public String getTagProlog() {
        return _tagProlog;
    }
    public String getTagEpilog() {
        return _tagEpilog;
    }
    public void setTagProlog(String prolog) {
        _tagProlog = prolog;
    }
    public void setTagEpilog(String epilog) {
        _tagEpilog = epilog;
    }
    public com.ralnoro.servlet.tbeans.StyleInfo getStyleInfo() {
        throw new UnsupportedOperationException("BaseTransformation.getStyleInfo: not available in this stand-in");
    }
    public String getStyleClassPrefix() {
        return _styleClassPrefix;
    }
    public void setStyleClassPrefix(String prefix) {
        _styleClassPrefix = prefix;
    }
    public String getTitle() {
        return _title;
    }
    public void setTitle(String title) {
        _title = title;
    }
}
