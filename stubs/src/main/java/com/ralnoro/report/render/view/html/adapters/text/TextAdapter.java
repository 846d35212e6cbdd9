// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.text.TextAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters.text;

public class TextAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractTransformationBeanAdapter {
    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0) {
        throw new UnsupportedOperationException("TextAdapter.createReportLink: not available in this stand-in");
    }
    public String getAdapterId() {
        throw new UnsupportedOperationException("TextAdapter.getAdapterId: not available in this stand-in");
    }
    public com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface getParent() {
        throw new UnsupportedOperationException("TextAdapter.getParent: not available in this stand-in");
    }
    public com.ralnoro.actionprovider.HttpActionProviderViewInterface getReportLinkingAnchor() {
        throw new UnsupportedOperationException("TextAdapter.getReportLinkingAnchor: not available in this stand-in");
    }
    public com.ralnoro.report.render.view.html.ReportSession getReportSession() {
        throw new UnsupportedOperationException("TextAdapter.getReportSession: not available in this stand-in");
    }
    public com.ralnoro.report.models.ViewElement getViewElement() {
        throw new UnsupportedOperationException("TextAdapter.getViewElement: not available in this stand-in");
    }
    public java.util.List prepareReportLinkActions() {
        throw new UnsupportedOperationException("TextAdapter.prepareReportLinkActions: not available in this stand-in");
    }
}
