// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.band.AbstractLinkedContainerAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters.band;

public class AbstractLinkedContainerAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter {
    public String getAdapterId() {
        throw new UnsupportedOperationException("AbstractLinkedContainerAdapter.getAdapterId: not available in this stand-in");
    }
    public com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface getParent() {
        throw new UnsupportedOperationException("AbstractLinkedContainerAdapter.getParent: not available in this stand-in");
    }
    public com.ralnoro.report.render.view.html.ReportSession getReportSession() {
        throw new UnsupportedOperationException("AbstractLinkedContainerAdapter.getReportSession: not available in this stand-in");
    }
    public com.ralnoro.report.models.ViewElement getViewElement() {
        throw new UnsupportedOperationException("AbstractLinkedContainerAdapter.getViewElement: not available in this stand-in");
    }
}
