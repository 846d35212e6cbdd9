// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.tableview.html.TableView: an HTML
// table over a table model. It keeps its model, its column model and the settings the application
// makes; the cell, header and footer writers are the maker's and stay out.
package com.ralnoro.servlet.tbeans.tableview.html;

public class TableView extends com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView {
    private javax.swing.table.TableModel _model;
    private com.ralnoro.servlet.tbeans.tableview.TableColumnModel _columnModel = new com.ralnoro.servlet.tbeans.tableview.DefaultTableColumnModel();
    private String _actionSupportType;
    private final ColumnHeader _columnHeader = new ColumnHeader();
    private final java.util.List<Object[]> _cellRenderers = new java.util.ArrayList<Object[]>();
    private com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer _noRowsRenderer;
    private final java.util.Map<String, Object> _settings = new java.util.HashMap<String, Object>();

    public TableView(javax.swing.table.TableModel model) {
        _model = model;
    }
    public TableView() {
    }
    public String getActionSupportType() {
        return _actionSupportType;
    }
    public com.ralnoro.servlet.tbeans.tableview.TableColumnModel getColumnModel() {
        return _columnModel;
    }
    public javax.swing.table.TableModel getModel() {
        return _model;
    }
    public com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer getNoRowsRenderer() {
        return _noRowsRenderer;
    }
    public int getRowCount() {
        return _model == null ? 0 : _model.getRowCount();
    }
    public boolean isColumnHeaderVisible() {
        return !Boolean.FALSE.equals(_settings.get("columnHeaderVisible"));
    }
    public boolean isRowHeaderVisible() {
        return Boolean.TRUE.equals(_settings.get("rowHeaderVisible"));
    }
    public boolean rowExists(int row) {
        return row >= 0 && row < getRowCount();
    }
    public void setActionProvider(com.ralnoro.actionprovider.HttpActionProvider provider) {
        _settings.put("actionProvider", provider);
    }
    public void setActionSupportType(String type) {
        _actionSupportType = type;
    }
    public void setAutoCreateColumnsFromModel(boolean b) {
        _settings.put("autoCreateColumnsFromModel", b);
    }
    public void setBorderWidth(int n) {
        _settings.put("borderWidth", n);
    }
    public void setCellIdsGenerated(boolean b) {
        _settings.put("cellIdsGenerated", b);
    }
    public void setCellPadding(int n) {
        _settings.put("cellPadding", n);
    }
    public void setCellSpacing(int n) {
        _settings.put("cellSpacing", n);
    }
    public void setColumnHeaderVisible(boolean b) {
        _settings.put("columnHeaderVisible", b);
    }
    public void setColumnPageSize(int n) {
        _settings.put("columnPageSize", n);
    }
    public void setColumnsResizable(boolean b) {
        _settings.put("columnsResizable", b);
    }
    public void setExportToExcel(boolean b) {
        _settings.put("exportToExcel", b);
    }
    public void setFormEnabled(boolean b) {
        _settings.put("formEnabled", b);
    }
    public void setModel(javax.swing.table.TableModel model) {
        _model = model;
    }
    public void setNoRowsRenderer(com.ralnoro.servlet.tbeans.tableview.html.CellContentsNoRowsRenderer renderer) {
        _noRowsRenderer = renderer;
    }
    public void setRowHeaderVisible(boolean b) {
        _settings.put("rowHeaderVisible", b);
    }
    public void setRowPageSize(int n) {
        _settings.put("rowPageSize", n);
    }
    public void setRowSelectionColumn(com.ralnoro.servlet.tbeans.tableview.TableColumn column) {
        _settings.put("rowSelectionColumn", column);
    }
    public void setRowSelectionMode(int mode) {
        _settings.put("rowSelectionMode", mode);
    }
    public void setColumnModel(com.ralnoro.servlet.tbeans.tableview.TableColumnModel columnModel) {
        _columnModel = columnModel;
    }

    public com.ralnoro.servlet.tbeans.tableview.html.ColumnHeader getColumnHeader() {
        return _columnHeader;
    }
    public int getCurrentRow() {
        Object v = _props.get("CurrentRow");
        return v == null ? 0 : ((Number) v).intValue();
    }
    public Object getDefaultRowRenderer() {
        return (Object) _props.get("DefaultRowRenderer");
    }
    public com.ralnoro.servlet.tbeans.features.FeatureList getFeatures() {
        return (com.ralnoro.servlet.tbeans.features.FeatureList) _props.get("Features");
    }
    /** Numbers the columns after a change of the column model: here each column keeps the model index it was made with. */
    public void initializeColumnNumbers() {
    }
    /** Sets the renderer of the cells from a row to a row (-1: the last) every rowStep rows, in the columns from a column to a column every columnStep. */
    public void setCellRenderer(int startRow, int endRow, int rowStep, int startColumn, int endColumn, int columnStep, com.ralnoro.servlet.tbeans.tableview.TableCellRenderer renderer) {
        _cellRenderers.add(new Object[] {new int[] {startRow, endRow, rowStep, startColumn, endColumn, columnStep}, renderer});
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
