// Stand-in for the maker's platform class com.ralnoro.svcs.directives.client.Directive: only the members the report application calls,
// generated from its callers (by name, argument and result types). A directive names a page of an
// application: its name, the application, the page's uri and keywords are set (directive service of the
// in-process platform); its other calls fail with UnsupportedOperationException.
package com.ralnoro.svcs.directives.client;

public class Directive {
    private String _appName;
    private String _name;
    private String _uri;
    private java.util.List<String> _keywords = new java.util.ArrayList<String>();

    public Object getActual() {
        throw new UnsupportedOperationException("Directive.getActual: not available in this stand-in");
    }
    public String getAppName() {
        return _appName;
    }
    public void setAppName(String value) {
        _appName = value;
    }
    public Object getDescription() {
        throw new UnsupportedOperationException("Directive.getDescription: not available in this stand-in");
    }
    public Object getHref() {
        throw new UnsupportedOperationException("Directive.getHref: not available in this stand-in");
    }
    public java.util.List<String> getKeywords() {
        return _keywords;
    }
    public void setKeywords(java.util.List<String> keywords) {
        _keywords = new java.util.ArrayList<String>(keywords);
    }
    public String getName() {
        return _name;
    }
    public void setName(String value) {
        _name = value;
    }
    public Object getOwningComponent() {
        throw new UnsupportedOperationException("Directive.getOwningComponent: not available in this stand-in");
    }
    public Object getParameters() {
        throw new UnsupportedOperationException("Directive.getParameters: not available in this stand-in");
    }
    public Object getType() {
        throw new UnsupportedOperationException("Directive.getType: not available in this stand-in");
    }
    public String getUri() {
        return _uri;
    }
    public void setUri(String value) {
        _uri = value;
    }
}
