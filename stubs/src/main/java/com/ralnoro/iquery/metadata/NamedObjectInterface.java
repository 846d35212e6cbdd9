// Stand-in for the maker's platform interface com.ralnoro.iquery.metadata.NamedObjectInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.iquery.metadata;

public interface NamedObjectInterface {
    String getLabel();
}
