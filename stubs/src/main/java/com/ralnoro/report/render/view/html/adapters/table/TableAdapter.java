// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.table.TableAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters.table;

public class TableAdapter extends com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter {
    public void applyStyles(com.ralnoro.report.models.ViewElement a0) throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
        throw new UnsupportedOperationException("TableAdapter.applyStyles: not available in this stand-in");
    }
    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0, int a1, int a2) {
        throw new UnsupportedOperationException("TableAdapter.createReportLink: not available in this stand-in");
    }
    protected void createTransformationBean() throws com.ralnoro.report.render.view.html.adapters.TransformationBeanCreationException {
        throw new UnsupportedOperationException("TableAdapter.createTransformationBean: not available in this stand-in");
    }
    public String getAdapterId() {
        throw new UnsupportedOperationException("TableAdapter.getAdapterId: not available in this stand-in");
    }
    public com.ralnoro.report.render.view.html.ReportSession getReportSession() {
        throw new UnsupportedOperationException("TableAdapter.getReportSession: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.BaseTransformation getTransformationBean() {
        throw new UnsupportedOperationException("TableAdapter.getTransformationBean: not available in this stand-in");
    }
    public void prepareData() throws com.ralnoro.report.render.models.DataException {
        throw new UnsupportedOperationException("TableAdapter.prepareData: not available in this stand-in");
    }
    public java.util.List prepareReportLinkActions() {
        throw new UnsupportedOperationException("TableAdapter.prepareReportLinkActions: not available in this stand-in");
    }
}
