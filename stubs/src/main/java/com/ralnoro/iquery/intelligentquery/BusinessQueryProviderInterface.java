// Stand-in for the maker's platform interface com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.iquery.intelligentquery;

public interface BusinessQueryProviderInterface {
    com.ralnoro.iquery.metadata.business.BusinessQuery getBusinessQuery();
}
