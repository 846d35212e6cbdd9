// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.olaptableview.html;

public class OLAPTableView extends com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView {
    public String getActionSupportType() {
        throw new UnsupportedOperationException("OLAPTableView.getActionSupportType: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.features.FeatureList getFeatures() {
        throw new UnsupportedOperationException("OLAPTableView.getFeatures: not available in this stand-in");
    }
    public com.ralnoro.storage.olap.OLAPDataSetInterface getModel() {
        throw new UnsupportedOperationException("OLAPTableView.getModel: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.olaptableview.html.ResizedColumns getResizedColumns() {
        throw new UnsupportedOperationException("OLAPTableView.getResizedColumns: not available in this stand-in");
    }
    public void gotoColumn(Integer a0) {
        throw new UnsupportedOperationException("OLAPTableView.gotoColumn: not available in this stand-in");
    }
    public void gotoRow(Integer a0) {
        throw new UnsupportedOperationException("OLAPTableView.gotoRow: not available in this stand-in");
    }
    public void setColumnPageSize(int a0) {
        throw new UnsupportedOperationException("OLAPTableView.setColumnPageSize: not available in this stand-in");
    }
    public void setColumnsResizable(boolean a0) {
        throw new UnsupportedOperationException("OLAPTableView.setColumnsResizable: not available in this stand-in");
    }
    public void setExportToExcel(boolean a0) {
        throw new UnsupportedOperationException("OLAPTableView.setExportToExcel: not available in this stand-in");
    }
    public void setRowPageSize(int a0) {
        throw new UnsupportedOperationException("OLAPTableView.setRowPageSize: not available in this stand-in");
    }
}
