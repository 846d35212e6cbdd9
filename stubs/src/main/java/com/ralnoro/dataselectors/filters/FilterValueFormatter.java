// Stand-in for the maker's platform class com.ralnoro.dataselectors.filters.FilterValueFormatter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.filters;

public class FilterValueFormatter {
    public static com.ralnoro.dataselectors.filters.FilterValueFormatter getInstance(java.util.Locale a0, boolean a1) {
        throw new UnsupportedOperationException("FilterValueFormatter.getInstance: not available in this stand-in");
    }
    public void setBusinessQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) {
        throw new UnsupportedOperationException("FilterValueFormatter.setBusinessQuery: not available in this stand-in");
    }
    public void setPromptFormatString(Object a0) {
        throw new UnsupportedOperationException("FilterValueFormatter.setPromptFormatString: not available in this stand-in");
    }
}
