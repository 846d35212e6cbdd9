// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.TableView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview.html;

public class TableView extends com.ralnoro.servlet.tbeans.BaseActionTransformation implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    public TableView(javax.swing.table.TableModel a0) {
    }
    public TableView() {
    }
    public com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface getActionSupportType() {
        throw new UnsupportedOperationException("TableView.getActionSupportType: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.tableview.TableColumnModel getColumnModel() {
        throw new UnsupportedOperationException("TableView.getColumnModel: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.features.FeatureList getFeatures() {
        throw new UnsupportedOperationException("TableView.getFeatures: not available in this stand-in");
    }
    public void setColumnPageSize(int a0) {
        throw new UnsupportedOperationException("TableView.setColumnPageSize: not available in this stand-in");
    }
    public void setColumnsResizable(boolean a0) {
        throw new UnsupportedOperationException("TableView.setColumnsResizable: not available in this stand-in");
    }
    public void setExportToExcel(boolean a0) {
        throw new UnsupportedOperationException("TableView.setExportToExcel: not available in this stand-in");
    }
    public void setRowPageSize(int a0) {
        throw new UnsupportedOperationException("TableView.setRowPageSize: not available in this stand-in");
    }
}
