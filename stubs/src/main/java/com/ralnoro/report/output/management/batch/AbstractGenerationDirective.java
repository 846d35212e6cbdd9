// Stand-in for the maker's platform class com.ralnoro.report.output.management.batch.AbstractGenerationDirective:
// keeps the requested operations of a generation directive; outcomes are ignored unless a subclass reports them.
// Only the members the report application uses, written from its callers.
package com.ralnoro.report.output.management.batch;

public abstract class AbstractGenerationDirective implements GenerationDirectiveInterface {
    private final java.util.Map _requestedOperations = new java.util.LinkedHashMap();

    public java.util.Map getRequestedOperations() {
        return _requestedOperations;
    }

    public void setRequestedOperation(Key key, Value value) {
        _requestedOperations.put(key, value);
    }

    public void fail(Key key) {
    }

    public void success(Key key) {
    }
}
