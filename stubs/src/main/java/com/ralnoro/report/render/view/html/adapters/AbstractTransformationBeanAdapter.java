// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters;

public class AbstractTransformationBeanAdapter extends com.ralnoro.report.render.view.html.adapters.graph.GraphAdapter implements com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface {
    public com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface getParent() {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.getParent: not available in this stand-in");
    }
    public com.ralnoro.report.render.view.html.ReportSession getReportSession() {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.getReportSession: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.BaseTransformation getTransformationBean() {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.getTransformationBean: not available in this stand-in");
    }
    public com.ralnoro.report.models.ViewElement getViewElement() {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.getViewElement: not available in this stand-in");
    }
    public java.util.List prepareReportLinkActions() {
        throw new UnsupportedOperationException("AbstractTransformationBeanAdapter.prepareReportLinkActions: not available in this stand-in");
    }
}
