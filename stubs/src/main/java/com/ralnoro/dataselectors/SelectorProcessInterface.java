// Stand-in for the maker's platform interface com.ralnoro.dataselectors.SelectorProcessInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.dataselectors;

public interface SelectorProcessInterface {
    Object getPropertiesBean();
    java.util.Map process();
}
