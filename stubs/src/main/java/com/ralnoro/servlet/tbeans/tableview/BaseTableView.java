// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.BaseTableView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.tableview;

public class BaseTableView extends com.ralnoro.servlet.tbeans.BaseActionTransformation implements com.ralnoro.actionprovider.HttpActionProviderViewInterface {
    public int getCurrentRow() {
        return (Integer) _beanState.getOrDefault("currentRow", 0);
    }
    public javax.swing.table.TableModel getModel() {
        return (javax.swing.table.TableModel) _beanState.get("model");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        return (javax.servlet.http.HttpServletRequest) _beanState.get("request");
    }
    public String getActionSupportType() {
        return (String) _beanState.get("actionSupportType");
    }
    public com.ralnoro.servlet.tbeans.features.FeatureList getFeatures() {
        return (com.ralnoro.servlet.tbeans.features.FeatureList) _beanState.get("features");
    }
    public void setColumnPageSize(int a0) {
        _beanState.put("columnPageSize", a0);
    }
    public void setRowPageSize(int a0) {
        _beanState.put("rowPageSize", a0);
    }
    public void setColumnsResizable(boolean a0) {
        _beanState.put("columnsResizable", a0);
    }
    public void setExportToExcel(boolean a0) {
        _beanState.put("exportToExcel", a0);
    }
}
