// Stand-in for the maker's platform interface com.ralnoro.iquery.execution2.ResultSetInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.iquery.execution2;

public interface ResultSetInterface {
    Object getResultSet();
}
