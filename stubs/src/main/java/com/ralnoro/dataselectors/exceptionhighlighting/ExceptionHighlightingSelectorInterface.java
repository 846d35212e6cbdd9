// Stand-in for the maker's platform interface com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.dataselectors.exceptionhighlighting;

public interface ExceptionHighlightingSelectorInterface {
    java.util.Map commit();
    Object getPropertiesBean();
    java.util.Map getRules();
    java.util.Map process();
}
