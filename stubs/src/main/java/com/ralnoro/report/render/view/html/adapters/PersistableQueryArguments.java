// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.PersistableQueryArguments: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters;

public class PersistableQueryArguments {
    public PersistableQueryArguments(java.util.List<com.ralnoro.iquery.metadata.business.DataItem> a0, int a1, int a2, int a3) {
    }
    public PersistableQueryArguments() {
    }
}
