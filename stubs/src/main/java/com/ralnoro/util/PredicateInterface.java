// Stand-in for the maker's platform interface com.ralnoro.util.PredicateInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.util;

public interface PredicateInterface {
    boolean predicate(Object a0);
}
