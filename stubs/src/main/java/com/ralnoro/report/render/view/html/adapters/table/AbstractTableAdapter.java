// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Members no job reaches fail with UnsupportedOperationException; an export instance
// (newExportToExcelInstance) is an adapter of the same kind over the same table, its data read anew.
package com.ralnoro.report.render.view.html.adapters.table;

public class AbstractTableAdapter extends com.ralnoro.report.render.view.html.adapters.AbstractDynamicTransformationBeanAdapter {
    /** The export instance holds nothing beyond its rows: they go with it. */
    public static void closeExportToExcelInstance(com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter a0) {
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
    /** An adapter of the same kind over the same table for an export: its query run anew (its data view's model the rows). */
    public com.ralnoro.report.render.view.html.adapters.table.AbstractTableAdapter newExportToExcelInstance() throws Exception {
        AbstractTableAdapter exporter = getClass().getDeclaredConstructor().newInstance();
        exporter.prepareAdapter(getViewElement(), getReportSession());
        exporter.prepareData();
        return exporter;
    }
}
