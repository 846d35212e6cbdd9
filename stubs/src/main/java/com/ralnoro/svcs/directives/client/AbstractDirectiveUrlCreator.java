// Stand-in for the maker's platform class com.ralnoro.svcs.directives.client.AbstractDirectiveUrlCreator: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.directives.client;

public class AbstractDirectiveUrlCreator {
    public java.util.List onValidate() {
        throw new UnsupportedOperationException("AbstractDirectiveUrlCreator.onValidate: not available in this stand-in");
    }
}
