// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.tableview;

public class AbstractBaseTableView extends com.ralnoro.servlet.tbeans.tableview.BaseTableView {
    public com.ralnoro.servlet.tbeans.ActionProvider getActionProvider() {
        return (com.ralnoro.servlet.tbeans.ActionProvider) _beanState.get("actionProvider");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        return (javax.servlet.http.HttpServletRequest) _beanState.get("request");
    }
    public javax.servlet.http.HttpServletResponse getResponse() {
        return (javax.servlet.http.HttpServletResponse) _beanState.get("response");
    }
    public void setAllActionsVisible(boolean a0) {
        _beanState.put("allActionsVisible", a0);
    }
    public void setColumnPageSize(int a0) {
        _beanState.put("columnPageSize", a0);
    }
    public void setRowPageSize(int a0) {
        _beanState.put("rowPageSize", a0);
    }
}
