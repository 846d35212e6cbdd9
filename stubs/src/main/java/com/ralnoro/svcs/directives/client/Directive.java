// Stand-in for the maker's platform class com.ralnoro.svcs.directives.client.Directive: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.directives.client;

public class Directive {
    public Object getActual() {
        throw new UnsupportedOperationException("Directive.getActual: not available in this stand-in");
    }
    public String getAppName() {
        throw new UnsupportedOperationException("Directive.getAppName: not available in this stand-in");
    }
    public Object getDescription() {
        throw new UnsupportedOperationException("Directive.getDescription: not available in this stand-in");
    }
    public Object getHref() {
        throw new UnsupportedOperationException("Directive.getHref: not available in this stand-in");
    }
    public java.util.List<String> getKeywords() {
        throw new UnsupportedOperationException("Directive.getKeywords: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("Directive.getName: not available in this stand-in");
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
        throw new UnsupportedOperationException("Directive.getUri: not available in this stand-in");
    }
}
