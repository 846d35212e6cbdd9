// Stand-in for the maker's platform interface com.ralnoro.iquery.dataretrieval.QueryConnectorInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.iquery.dataretrieval;

public interface QueryConnectorInterface {
}
