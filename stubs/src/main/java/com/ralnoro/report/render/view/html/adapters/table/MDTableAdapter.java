// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.table.MDTableAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException, but for the ones a job reaches: the platform is not
// available here.
package com.ralnoro.report.render.view.html.adapters.table;

public class MDTableAdapter extends com.ralnoro.report.render.view.html.adapters.table.AbstractMDTableAdapter {
    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0, int a1, int a2) {
        throw new UnsupportedOperationException("MDTableAdapter.createReportLink: not available in this stand-in");
    }
    public com.ralnoro.storage.olap.OLAPDataSetInterface getTableModelAdapter() {
        throw new UnsupportedOperationException("MDTableAdapter.getTableModelAdapter: not available in this stand-in");
    }
    public com.ralnoro.report.models.table.Table getViewElement() {
        return (com.ralnoro.report.models.table.Table) super.getViewElement();
    }
    public void setPreviewOfData(boolean a0) {
        throw new UnsupportedOperationException("MDTableAdapter.setPreviewOfData: not available in this stand-in");
    }
}
