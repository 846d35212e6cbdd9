// Stand-in for the maker's platform interface com.ralnoro.dataselectors.SelectorCommitInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.dataselectors;

public interface SelectorCommitInterface {
    java.util.Map commit();
}
