// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.olaptableview.html;

public class OLAPTableView extends com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView {
    public String getActionSupportType() {
        return (String) _beanState.get("actionSupportType");
    }
    public com.ralnoro.servlet.tbeans.features.FeatureList getFeatures() {
        return (com.ralnoro.servlet.tbeans.features.FeatureList) _beanState.computeIfAbsent("features", n -> new com.ralnoro.servlet.tbeans.features.FeatureList());
    }
    public com.ralnoro.storage.olap.OLAPDataSetInterface getModel() {
        return (com.ralnoro.storage.olap.OLAPDataSetInterface) _beanState.get("model");
    }
    public com.ralnoro.servlet.tbeans.olaptableview.html.ResizedColumns getResizedColumns() {
        return (com.ralnoro.servlet.tbeans.olaptableview.html.ResizedColumns) _beanState.get("resizedColumns");
    }
    public void gotoColumn(Integer a0) {
        throw new UnsupportedOperationException("OLAPTableView.gotoColumn: not available in this stand-in");
    }
    public void gotoRow(Integer a0) {
        throw new UnsupportedOperationException("OLAPTableView.gotoRow: not available in this stand-in");
    }
    public void setColumnPageSize(int a0) {
        _beanState.put("columnPageSize", a0);
    }
    public void setColumnsResizable(boolean a0) {
        _beanState.put("columnsResizable", a0);
    }
    public void setExportToExcel(boolean a0) {
        _beanState.put("exportToExcel", a0);
    }
    public void setRowPageSize(int a0) {
        _beanState.put("rowPageSize", a0);
    }
}
