// Stand-in for the maker's platform class com.ralnoro.report.models.table.Table: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.table;

public class Table extends com.ralnoro.report.models.VisualElement implements com.ralnoro.report.models.PromptedElementInterface {
    public com.ralnoro.report.models.table.Table cacheRenderable() {
        throw new UnsupportedOperationException("Table.cacheRenderable: not available in this stand-in");
    }
    public com.ralnoro.report.models.actions.AbstractAction getAction() {
        throw new UnsupportedOperationException("Table.getAction: not available in this stand-in");
    }
    public com.ralnoro.report.models.table.Caption getCaption() {
        throw new UnsupportedOperationException("Table.getCaption: not available in this stand-in");
    }
    public java.util.List getColumnGroups() {
        throw new UnsupportedOperationException("Table.getColumnGroups: not available in this stand-in");
    }
    public com.ralnoro.report.models.table.Columns getColumns() {
        throw new UnsupportedOperationException("Table.getColumns: not available in this stand-in");
    }
    public com.ralnoro.report.models.layout.ConstraintElement getConstraint() {
        throw new UnsupportedOperationException("Table.getConstraint: not available in this stand-in");
    }
    public com.ralnoro.report.models.data.DataElement getData() {
        throw new UnsupportedOperationException("Table.getData: not available in this stand-in");
    }
    public String getDefaultDataType() {
        throw new UnsupportedOperationException("Table.getDefaultDataType: not available in this stand-in");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        throw new UnsupportedOperationException("Table.getInlineStyle: not available in this stand-in");
    }
    public java.util.List getLabels() {
        throw new UnsupportedOperationException("Table.getLabels: not available in this stand-in");
    }
    public java.util.List getRowGroups() {
        throw new UnsupportedOperationException("Table.getRowGroups: not available in this stand-in");
    }
    public Object getRowNumber() {
        throw new UnsupportedOperationException("Table.getRowNumber: not available in this stand-in");
    }
    public com.ralnoro.report.models.table.Rows getRows() {
        throw new UnsupportedOperationException("Table.getRows: not available in this stand-in");
    }
    public com.ralnoro.report.models.Scheme getStyleScheme() {
        throw new UnsupportedOperationException("Table.getStyleScheme: not available in this stand-in");
    }
    public String getType() {
        throw new UnsupportedOperationException("Table.getType: not available in this stand-in");
    }
    public int getVisibleColumns() {
        throw new UnsupportedOperationException("Table.getVisibleColumns: not available in this stand-in");
    }
    public int getVisibleRows() {
        throw new UnsupportedOperationException("Table.getVisibleRows: not available in this stand-in");
    }
    public boolean isRenderable() {
        throw new UnsupportedOperationException("Table.isRenderable: not available in this stand-in");
    }
    public void setCaption(Object a0) {
        throw new UnsupportedOperationException("Table.setCaption: not available in this stand-in");
    }
    public void setCaption(com.ralnoro.report.models.table.Caption a0) {
        throw new UnsupportedOperationException("Table.setCaption: not available in this stand-in");
    }
    public void setColumns(Object a0) {
        throw new UnsupportedOperationException("Table.setColumns: not available in this stand-in");
    }
    public void setColumns(com.ralnoro.report.models.table.Columns a0) {
        throw new UnsupportedOperationException("Table.setColumns: not available in this stand-in");
    }
    public void setCrumbtrail(Object a0) {
        throw new UnsupportedOperationException("Table.setCrumbtrail: not available in this stand-in");
    }
    public void setDefaultDataType(Object a0) {
        throw new UnsupportedOperationException("Table.setDefaultDataType: not available in this stand-in");
    }
    public void setDefaultDataType(String a0) {
        throw new UnsupportedOperationException("Table.setDefaultDataType: not available in this stand-in");
    }
    public void setDisplayFilter(Object a0) {
        throw new UnsupportedOperationException("Table.setDisplayFilter: not available in this stand-in");
    }
    public void setDisplayFilter(com.ralnoro.report.models.DisplayFilter a0) {
        throw new UnsupportedOperationException("Table.setDisplayFilter: not available in this stand-in");
    }
    public void setParent(com.ralnoro.report.models.Body a0) {
        throw new UnsupportedOperationException("Table.setParent: not available in this stand-in");
    }
    public void setRowNumber(Object a0) {
        throw new UnsupportedOperationException("Table.setRowNumber: not available in this stand-in");
    }
    public void setRowNumber(com.ralnoro.report.models.table.RowNumber a0) {
        throw new UnsupportedOperationException("Table.setRowNumber: not available in this stand-in");
    }
    public Object setRows(Object a0) {
        throw new UnsupportedOperationException("Table.setRows: not available in this stand-in");
    }
    public void setRows(com.ralnoro.report.models.table.Rows a0) {
        throw new UnsupportedOperationException("Table.setRows: not available in this stand-in");
    }
    public void setVisibleColumns(int a0) {
        throw new UnsupportedOperationException("Table.setVisibleColumns: not available in this stand-in");
    }
    public void setVisibleRows(int a0) {
        throw new UnsupportedOperationException("Table.setVisibleRows: not available in this stand-in");
    }
    public com.ralnoro.report.models.table.Table unCacheRenderable() {
        throw new UnsupportedOperationException("Table.unCacheRenderable: not available in this stand-in");
    }
}
