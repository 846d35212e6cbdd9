// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.TableView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.servlet.tbeans.tableview.html;

public class TableView extends com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView {
    /** A table view of this model, with its column header, column model and feature list. */
    public TableView(javax.swing.table.TableModel a0) {
        this();
        _beanState.put("model", a0);
    }
    public TableView() {
        _beanState.put("actionSupportType", "TABLEVIEW_SUPPORT");
        _beanState.put("columnHeader", new ColumnHeader());
        _beanState.put("columnModel", new com.ralnoro.servlet.tbeans.tableview.DefaultTableColumnModel());
        _beanState.put("features", new com.ralnoro.servlet.tbeans.features.FeatureList());
    }
    public String getActionSupportType() {
        return (String) _beanState.get("actionSupportType");
    }
    public com.ralnoro.servlet.tbeans.tableview.html.ColumnHeader getColumnHeader() {
        return (com.ralnoro.servlet.tbeans.tableview.html.ColumnHeader) _beanState.get("columnHeader");
    }
    public com.ralnoro.servlet.tbeans.tableview.TableColumnModel getColumnModel() {
        return (com.ralnoro.servlet.tbeans.tableview.TableColumnModel) _beanState.get("columnModel");
    }
    public int getCurrentRow() {
        return (Integer) _beanState.getOrDefault("currentRow", 0);
    }
    public Object getDefaultRowRenderer() {
        return (Object) _beanState.get("defaultRowRenderer");
    }
    public com.ralnoro.servlet.tbeans.features.FeatureList getFeatures() {
        return (com.ralnoro.servlet.tbeans.features.FeatureList) _beanState.get("features");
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
    public com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer getNoRowsRenderer() {
        return (com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer) _beanState.get("noRowsRenderer");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        return (javax.servlet.http.HttpServletRequest) _beanState.get("request");
    }
    public int getRowCount() {
        return (Integer) _beanState.getOrDefault("rowCount", 0);
    }
    public java.util.Map getStyleMap() {
        return (java.util.Map) _beanState.computeIfAbsent("styleMap", n -> new java.util.LinkedHashMap());
    }
    public void initializeColumnNumbers() {
        // the columns the table shows: those of its model
        _beanState.put("columnCount", getModel() == null ? 0 : getModel().getColumnCount());
    }
    public boolean isColumnHeaderVisible() {
        return (Boolean) _beanState.getOrDefault("columnHeaderVisible", false);
    }
    public boolean isRowHeaderVisible() {
        return (Boolean) _beanState.getOrDefault("rowHeaderVisible", false);
    }
    public boolean rowExists(int a0) {
        return getModel() != null && a0 >= 0 && a0 < getModel().getRowCount();
    }
    public void setActionSupportType(String a0) {
        _beanState.put("actionSupportType", a0);
    }
    public void setAutoCreateColumnsFromModel(boolean a0) {
        _beanState.put("autoCreateColumnsFromModel", a0);
    }
    public void setBorderWidth(int a0) {
        _beanState.put("borderWidth", a0);
    }
    public void setCellIdsGenerated(boolean a0) {
        _beanState.put("cellIdsGenerated", a0);
    }
    public void setCellPadding(int a0) {
        _beanState.put("cellPadding", a0);
    }
    public void setCellRenderer(int a0, int a1, int a2, int a3, int a4, int a5, com.ralnoro.servlet.tbeans.tableview.TableCellRenderer a6) {
        // the renderer of a range of cells, kept in the order set
        ((java.util.List<Object[]>) _beanState.computeIfAbsent("cellRenderers", n -> new java.util.ArrayList<Object[]>()))
            .add(new Object[] {a0, a1, a2, a3, a4, a5, a6});
    }
    public void setCellSpacing(int a0) {
        _beanState.put("cellSpacing", a0);
    }
    public void setColumnHeaderVisible(boolean a0) {
        _beanState.put("columnHeaderVisible", a0);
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
    public void setFormEnabled(boolean a0) {
        _beanState.put("formEnabled", a0);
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
    public void setNoRowsRenderer(com.ralnoro.servlet.tbeans.tableview.html.CellContentsNoRowsRenderer a0) {
        _beanState.put("noRowsRenderer", a0);
    }
    public void setRowHeaderVisible(boolean a0) {
        _beanState.put("rowHeaderVisible", a0);
    }
    public void setRowPageSize(int a0) {
        _beanState.put("rowPageSize", a0);
    }
    public void setRowSelectionColumn(com.ralnoro.servlet.tbeans.tableview.TableColumn a0) {
        _beanState.put("rowSelectionColumn", a0);
    }
    public void setRowSelectionMode(int a0) {
        _beanState.put("rowSelectionMode", a0);
    }
    public void setTagEpilog(String a0) {
        _beanState.put("tagEpilog", a0);
    }
    public void setTagProlog(String a0) {
        _beanState.put("tagProlog", a0);
    }
    public void writeTableFooter(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("TableView.writeTableFooter: not available in this stand-in");
    }
    public void writeTableHeader(java.io.PrintWriter a0) {
        throw new UnsupportedOperationException("TableView.writeTableHeader: not available in this stand-in");
    }
    public void writeCell(java.io.PrintWriter a0, int a1, int a2, boolean a3, boolean a4, boolean a5, com.ralnoro.actionprovider.ActionList a6) throws java.io.IOException {
        throw new UnsupportedOperationException("TableView.writeCell: not available in this stand-in");
    }
    public void setColumnModel(com.ralnoro.servlet.tbeans.tableview.TableColumnModel a0) {
        _beanState.put("columnModel", a0);
    }
    public void columnAdded(com.ralnoro.servlet.tbeans.tableview.TableColumnModelEvent a0) {
        initializeColumnNumbers();
    }
    public void writeColumnHeader(java.io.PrintWriter a0) throws java.io.IOException {
        throw new UnsupportedOperationException("TableView.writeColumnHeader: not available in this stand-in");
    }
    public void writeEmptyTable(java.io.PrintWriter a0) throws java.io.IOException {
        throw new UnsupportedOperationException("TableView.writeEmptyTable: not available in this stand-in");
    }
}
