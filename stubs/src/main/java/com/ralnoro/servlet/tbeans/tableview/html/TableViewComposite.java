// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.tableview.html;

public class TableViewComposite extends com.ralnoro.servlet.tbeans.BaseCompositeTransformation {
    /** The parts of a table view: its data, its row and column navigation bars and its menu bar. */
    public TableViewComposite() {
        setComponent("TABLEVIEW_TABLEDATA", new TableView());
        setComponent("TABLEVIEW_ROW_NAVIGATIONBAR", new com.ralnoro.servlet.tbeans.navigationbar.html.TableRowNavigationBar());
        setComponent("TABLEVIEW_COLUMN_NAVIGATIONBAR", new com.ralnoro.servlet.tbeans.navigationbar.html.TableColumnNavigationBar());
        setComponent("TABLEVIEW_MENUBAR", new com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar());
    }
    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return (com.ralnoro.actionprovider.HttpActionProvider) _beanState.get("actionProvider");
    }
    public String getId() {
        return (String) _beanState.get("id");
    }
    public java.util.Locale getLocale() {
        return (java.util.Locale) _beanState.get("locale");
    }
    public javax.swing.table.TableModel getModel() {
        return (javax.swing.table.TableModel) _beanState.get("model");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        return (javax.servlet.http.HttpServletRequest) _beanState.get("request");
    }
    public javax.servlet.http.HttpServletResponse getResponse() {
        return (javax.servlet.http.HttpServletResponse) _beanState.get("response");
    }
    public java.util.Map getStyleMap() {
        return (java.util.Map) _beanState.computeIfAbsent("styleMap", n -> new java.util.LinkedHashMap());
    }
    public void setId(String a0) {
        _beanState.put("id", a0);
    }
    public void setLocale(java.util.Locale a0) {
        _beanState.put("locale", a0);
    }
    public void setModel(javax.swing.table.TableModel a0) {
        _beanState.put("model", a0);
    }
    public void setTemplateKey(String a0) {
        _beanState.put("templateKey", a0);
    }
}
