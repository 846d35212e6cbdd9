// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.LookThroughBusinessQuery: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business;

public class LookThroughBusinessQuery extends com.ralnoro.iquery.metadata.business.BusinessQuery {
}
