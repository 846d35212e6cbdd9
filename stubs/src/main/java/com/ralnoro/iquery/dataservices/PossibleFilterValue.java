// Stand-in for the maker's platform class com.ralnoro.iquery.dataservices.PossibleFilterValue: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.dataservices;

public class PossibleFilterValue {
    public String getFormatted() {
        throw new UnsupportedOperationException("PossibleFilterValue.getFormatted: not available in this stand-in");
    }
    public Object getUnformatted() throws com.ralnoro.iquery.dataservices.DataServicesException {
        throw new UnsupportedOperationException("PossibleFilterValue.getUnformatted: not available in this stand-in");
    }
}
