// Stand-in for the maker's platform interface com.ralnoro.iquery.intelligentquery.QueryConnectionInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.iquery.intelligentquery;

public interface QueryConnectionInterface {
    java.util.Map retrieveQueryResultMap(java.util.List a0);
}
