// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters.table;

public class AbstractTableAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter {
    public static void closeExportToExcelInstance(com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter a0) {
        throw new UnsupportedOperationException("AbstractTableAdapter.closeExportToExcelInstance: not available in this stand-in");
    }
    public com.ralnoro.report.models.table.Table getViewElement() {
        return (com.ralnoro.report.models.table.Table) super.getViewElement();
    }
    public com.ralnoro.actionprovider.HttpAction createReportLink(com.ralnoro.report.models.actions.AbstractAction a0, int a1, int a2) {
        throw new UnsupportedOperationException("AbstractTableAdapter.createReportLink: not available in this stand-in");
    }
    public com.ralnoro.storage.olap.OLAPDataSetInterface getTableModelAdapter() {
        throw new UnsupportedOperationException("AbstractTableAdapter.getTableModelAdapter: not available in this stand-in");
    }
    public void setPreviewOfData(boolean a0) {
        throw new UnsupportedOperationException("AbstractTableAdapter.setPreviewOfData: not available in this stand-in");
    }
    /** Whether the table links to another report (has an action). */
    public boolean isLinked() {
        return getViewElement().containsAction();
    }
    public com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter newExportToExcelInstance() {
        throw new UnsupportedOperationException("AbstractTableAdapter.newExportToExcelInstance: not available in this stand-in");
    }
}
