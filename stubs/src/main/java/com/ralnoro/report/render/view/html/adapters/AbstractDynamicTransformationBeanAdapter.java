// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters;

public class AbstractDynamicTransformationBeanAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter {
    public String getAdapterId() {
        throw new UnsupportedOperationException("AbstractDynamicTransformationBeanAdapter.getAdapterId: not available in this stand-in");
    }
    public com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface getParent() {
        throw new UnsupportedOperationException("AbstractDynamicTransformationBeanAdapter.getParent: not available in this stand-in");
    }
    public com.ralnoro.report.render.view.html.ReportSession getReportSession() {
        throw new UnsupportedOperationException("AbstractDynamicTransformationBeanAdapter.getReportSession: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.BaseTransformation getTransformationBean() {
        throw new UnsupportedOperationException("AbstractDynamicTransformationBeanAdapter.getTransformationBean: not available in this stand-in");
    }
    public com.ralnoro.report.models.ViewElement getViewElement() {
        throw new UnsupportedOperationException("AbstractDynamicTransformationBeanAdapter.getViewElement: not available in this stand-in");
    }
}
