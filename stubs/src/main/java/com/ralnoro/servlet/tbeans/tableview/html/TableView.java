// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.TableView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.tableview.html;

public class TableView extends com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView {
    public TableView(javax.swing.table.TableModel a0) {
    }
    public TableView() {
    }
    public String getActionSupportType() {
        throw new UnsupportedOperationException("TableView.getActionSupportType: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.tableview.html.ColumnHeader getColumnHeader() {
        throw new UnsupportedOperationException("TableView.getColumnHeader: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.tableview.TableColumnModel getColumnModel() {
        throw new UnsupportedOperationException("TableView.getColumnModel: not available in this stand-in");
    }
    public int getCurrentRow() {
        throw new UnsupportedOperationException("TableView.getCurrentRow: not available in this stand-in");
    }
    public Object getDefaultRowRenderer() {
        throw new UnsupportedOperationException("TableView.getDefaultRowRenderer: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.features.FeatureList getFeatures() {
        throw new UnsupportedOperationException("TableView.getFeatures: not available in this stand-in");
    }
    public String getId() {
        throw new UnsupportedOperationException("TableView.getId: not available in this stand-in");
    }
    public java.util.Locale getLocale() {
        throw new UnsupportedOperationException("TableView.getLocale: not available in this stand-in");
    }
    public javax.swing.table.TableModel getModel() {
        throw new UnsupportedOperationException("TableView.getModel: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer getNoRowsRenderer() {
        throw new UnsupportedOperationException("TableView.getNoRowsRenderer: not available in this stand-in");
    }
    public javax.servlet.http.HttpServletRequest getRequest() {
        throw new UnsupportedOperationException("TableView.getRequest: not available in this stand-in");
    }
    public int getRowCount() {
        throw new UnsupportedOperationException("TableView.getRowCount: not available in this stand-in");
    }
    public java.util.Map getStyleMap() {
        throw new UnsupportedOperationException("TableView.getStyleMap: not available in this stand-in");
    }
    public void initializeColumnNumbers() {
        throw new UnsupportedOperationException("TableView.initializeColumnNumbers: not available in this stand-in");
    }
    public boolean isColumnHeaderVisible() {
        throw new UnsupportedOperationException("TableView.isColumnHeaderVisible: not available in this stand-in");
    }
    public boolean isRowHeaderVisible() {
        throw new UnsupportedOperationException("TableView.isRowHeaderVisible: not available in this stand-in");
    }
    public boolean rowExists(int a0) {
        throw new UnsupportedOperationException("TableView.rowExists: not available in this stand-in");
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider a0) {
        throw new UnsupportedOperationException("TableView.setActionProvider: not available in this stand-in");
    }
    public void setActionSupportType(String a0) {
        throw new UnsupportedOperationException("TableView.setActionSupportType: not available in this stand-in");
    }
    public void setAutoCreateColumnsFromModel(boolean a0) {
        throw new UnsupportedOperationException("TableView.setAutoCreateColumnsFromModel: not available in this stand-in");
    }
    public void setBorderWidth(int a0) {
        throw new UnsupportedOperationException("TableView.setBorderWidth: not available in this stand-in");
    }
    public void setCellIdsGenerated(boolean a0) {
        throw new UnsupportedOperationException("TableView.setCellIdsGenerated: not available in this stand-in");
    }
    public void setCellPadding(int a0) {
        throw new UnsupportedOperationException("TableView.setCellPadding: not available in this stand-in");
    }
    public void setCellRenderer(int a0, int a1, int a2, int a3, int a4, int a5, com.ralnoro.servlet.tbeans.tableview.TableCellRenderer a6) {
        throw new UnsupportedOperationException("TableView.setCellRenderer: not available in this stand-in");
    }
    public void setCellSpacing(int a0) {
        throw new UnsupportedOperationException("TableView.setCellSpacing: not available in this stand-in");
    }
    public void setColumnHeaderVisible(boolean a0) {
        throw new UnsupportedOperationException("TableView.setColumnHeaderVisible: not available in this stand-in");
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
    public void setFormEnabled(boolean a0) {
        throw new UnsupportedOperationException("TableView.setFormEnabled: not available in this stand-in");
    }
    public void setId(String a0) {
        throw new UnsupportedOperationException("TableView.setId: not available in this stand-in");
    }
    public void setLocale(java.util.Locale a0) {
        throw new UnsupportedOperationException("TableView.setLocale: not available in this stand-in");
    }
    public void setModel(javax.swing.table.TableModel a0) {
        throw new UnsupportedOperationException("TableView.setModel: not available in this stand-in");
    }
    public void setNoRowsRenderer(com.ralnoro.servlet.tbeans.tableview.html.CellContentsNoRowsRenderer a0) {
        throw new UnsupportedOperationException("TableView.setNoRowsRenderer: not available in this stand-in");
    }
    public void setRowHeaderVisible(boolean a0) {
        throw new UnsupportedOperationException("TableView.setRowHeaderVisible: not available in this stand-in");
    }
    public void setRowPageSize(int a0) {
        throw new UnsupportedOperationException("TableView.setRowPageSize: not available in this stand-in");
    }
    public void setRowSelectionColumn(com.ralnoro.servlet.tbeans.tableview.TableColumn a0) {
        throw new UnsupportedOperationException("TableView.setRowSelectionColumn: not available in this stand-in");
    }
    public void setRowSelectionMode(int a0) {
        throw new UnsupportedOperationException("TableView.setRowSelectionMode: not available in this stand-in");
    }
    public void setTagEpilog(String a0) {
        throw new UnsupportedOperationException("TableView.setTagEpilog: not available in this stand-in");
    }
    public void setTagProlog(String a0) {
        throw new UnsupportedOperationException("TableView.setTagProlog: not available in this stand-in");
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
        throw new UnsupportedOperationException("TableView.setColumnModel: not available in this stand-in");
    }
    public void columnAdded(com.ralnoro.servlet.tbeans.tableview.TableColumnModelEvent a0) {
        throw new UnsupportedOperationException("TableView.columnAdded: not available in this stand-in");
    }
    public void writeColumnHeader(java.io.PrintWriter a0) throws java.io.IOException {
        throw new UnsupportedOperationException("TableView.writeColumnHeader: not available in this stand-in");
    }
    public void writeEmptyTable(java.io.PrintWriter a0) throws java.io.IOException {
        throw new UnsupportedOperationException("TableView.writeEmptyTable: not available in this stand-in");
    }
}
