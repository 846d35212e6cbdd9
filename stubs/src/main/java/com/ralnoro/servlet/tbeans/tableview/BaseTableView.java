// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.BaseTableView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview;

public class BaseTableView extends com.ralnoro.servlet.tbeans.BaseActionTransformation implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    public int getCurrentRow() {
        throw new UnsupportedOperationException("BaseTableView.getCurrentRow: not available in this stand-in");
    }
    public javax.swing.table.TableModel getModel() {
        throw new UnsupportedOperationException("BaseTableView.getModel: not available in this stand-in");
    }
    public String getActionSupportType() {
        throw new UnsupportedOperationException("BaseTableView.getActionSupportType: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.features.FeatureList getFeatures() {
        throw new UnsupportedOperationException("BaseTableView.getFeatures: not available in this stand-in");
    }
    public void setColumnPageSize(int a0) {
        throw new UnsupportedOperationException("BaseTableView.setColumnPageSize: not available in this stand-in");
    }
    public void setRowPageSize(int a0) {
        throw new UnsupportedOperationException("BaseTableView.setRowPageSize: not available in this stand-in");
    }
    public void setColumnsResizable(boolean a0) {
        throw new UnsupportedOperationException("BaseTableView.setColumnsResizable: not available in this stand-in");
    }
    public void setExportToExcel(boolean a0) {
        throw new UnsupportedOperationException("BaseTableView.setExportToExcel: not available in this stand-in");
    }
}
