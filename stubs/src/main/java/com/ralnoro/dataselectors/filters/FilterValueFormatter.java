// Stand-in for the maker's platform class com.ralnoro.dataselectors.filters.FilterValueFormatter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It keeps the locale, query and prompt format it is given.
package com.ralnoro.dataselectors.filters;

public class FilterValueFormatter {
    java.util.Locale _locale;
    com.ralnoro.iquery.metadata.business.BusinessQuery _query;
    Object _promptFormat;

    public static com.ralnoro.dataselectors.filters.FilterValueFormatter getInstance(java.util.Locale a0, boolean a1) {
        FilterValueFormatter f = new FilterValueFormatter();
        f._locale = a0;
        return f;
    }
    public void setBusinessQuery(com.ralnoro.iquery.metadata.business.BusinessQuery a0) {
        _query = a0;
    }
    public void setPromptFormatString(Object a0) {
        _promptFormat = a0;
    }
}
