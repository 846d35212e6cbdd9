// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.LookupNotAllowed: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class LookupNotAllowed extends com.ralnoro.iquery.metadata.business.Lookup {
}
