// Stand-in for the maker's platform class com.ralnoro.svcs.directives.client.AbstractDirectiveUrlCreator: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.directives.client;

public class AbstractDirectiveUrlCreator {
    public void addParameter(String a0, String a1) {
        throw new UnsupportedOperationException("AbstractDirectiveUrlCreator.addParameter: not available in this stand-in");
    }
    public String getUrl() {
        throw new UnsupportedOperationException("AbstractDirectiveUrlCreator.getUrl: not available in this stand-in");
    }
    protected java.util.List onValidate() {
        throw new UnsupportedOperationException("AbstractDirectiveUrlCreator.onValidate: not available in this stand-in");
    }
    public void setDirective(String a0) {
        throw new UnsupportedOperationException("AbstractDirectiveUrlCreator.setDirective: not available in this stand-in");
    }
}
