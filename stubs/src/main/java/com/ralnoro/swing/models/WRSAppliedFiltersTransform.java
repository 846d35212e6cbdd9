// Stand-in for the maker's platform class com.ralnoro.swing.models.WRSAppliedFiltersTransform: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The platform is not available here: its members do the plain work their callers need.
package com.ralnoro.swing.models;

public class WRSAppliedFiltersTransform implements com.ralnoro.util.transforms.TransformInterface {
    private com.ralnoro.iquery.metadata.business.BusinessModel _model;

    public WRSAppliedFiltersTransform(int a0) {
    }
    public WRSAppliedFiltersTransform() {
    }
    public void setBusinessModel(com.ralnoro.iquery.metadata.business.BusinessModel a0) {
        _model = a0;
    }
    public Object transform(Object a0) {
        // the filter text, as HTML
        return com.ralnoro.report.render.view.html.HtmlView.escape(String.valueOf(a0));
    }
}
