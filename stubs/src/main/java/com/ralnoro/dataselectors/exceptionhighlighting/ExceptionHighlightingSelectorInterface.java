// Stand-in for the maker's platform interface com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.dataselectors.exceptionhighlighting;

public interface ExceptionHighlightingSelectorInterface {
    java.util.Map commit();
    com.ralnoro.dataselectors.sort.SortRequestProperties getPropertiesBean();
    java.util.List getRules();
    java.util.Map process();
}
