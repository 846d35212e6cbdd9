// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters;

public class AbstractDynamicTransformationBeanAdapter {
    public com.ralnoro.report.render.view.html.ReportSession getReportSession() {
        throw new UnsupportedOperationException("AbstractDynamicTransformationBeanAdapter.getReportSession: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.BaseTransformation getTransformationBean() {
        throw new UnsupportedOperationException("AbstractDynamicTransformationBeanAdapter.getTransformationBean: not available in this stand-in");
    }
    public com.ralnoro.report.models.ReportElement getViewElement() {
        throw new UnsupportedOperationException("AbstractDynamicTransformationBeanAdapter.getViewElement: not available in this stand-in");
    }
}
