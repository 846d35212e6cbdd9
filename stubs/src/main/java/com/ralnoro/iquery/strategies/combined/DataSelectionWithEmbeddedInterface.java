// Stand-in for the maker's platform interface com.ralnoro.iquery.strategies.combined.DataSelectionWithEmbeddedInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.iquery.strategies.combined;

public interface DataSelectionWithEmbeddedInterface {
    Object getFastestStrategy();
}
