// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.table.ROLAPTableAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters.table;

public class ROLAPTableAdapter extends com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter {
    public com.ralnoro.report.models.table.Table getViewElement() {
        return (com.ralnoro.report.models.table.Table) super.getViewElement();
    }
}
