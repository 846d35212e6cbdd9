// Stand-in for the maker's platform class com.ralnoro.report.models.table.Table: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.table;

public class Table extends com.ralnoro.report.models.VisualElement implements com.ralnoro.report.models.PromptedElementInterface {
    public com.ralnoro.report.models.table.Table cacheRenderable() {
        // nothing is cached: the element renders from itself
        return this;
    }
    public com.ralnoro.report.models.actions.AbstractAction getAction() {
        return (com.ralnoro.report.models.actions.AbstractAction) part("action");
    }
    public com.ralnoro.report.models.table.Caption getCaption() {
        return (com.ralnoro.report.models.table.Caption) part("caption");
    }
    public java.util.List getColumnGroups() {
        return parts("columnGroups");
    }
    public com.ralnoro.report.models.table.Columns getColumns() {
        return (com.ralnoro.report.models.table.Columns) part("columns");
    }
    public com.ralnoro.report.models.layout.ConstraintElement getConstraint() {
        return (com.ralnoro.report.models.layout.ConstraintElement) part("constraint");
    }
    public com.ralnoro.report.models.data.DataElement getData() {
        return (com.ralnoro.report.models.data.DataElement) dataRef();
    }
    public String getDefaultDataType() {
        return prop("defaultDataType");
    }
    public com.ralnoro.report.models.Style getInlineStyle() {
        return (com.ralnoro.report.models.Style) part("inlineStyle");
    }
    public java.util.List getLabels() {
        return parts("labels");
    }
    public java.util.List getRowGroups() {
        return parts("rowGroups");
    }
    public Object getRowNumber() {
        return value("rowNumber");
    }
    public com.ralnoro.report.models.table.Rows getRows() {
        return (com.ralnoro.report.models.table.Rows) part("rows");
    }
    public com.ralnoro.report.models.Scheme getStyleScheme() {
        return (com.ralnoro.report.models.Scheme) part("styleScheme");
    }
    public int getVisibleColumns() {
        return intProp("visibleColumns");
    }
    public int getVisibleRows() {
        return intProp("visibleRows");
    }
    /** As set; a table never set so is renderable when it has its data (a query to draw). */
    public boolean isRenderable() {
        return prop("renderable") != null ? boolProp("renderable") : getData() != null;
    }
    public void setCaption(Object a0) {
        value("caption", a0);
    }
    public void setCaption(com.ralnoro.report.models.table.Caption a0) {
        part("caption", a0);
    }
    public void setColumns(Object a0) {
        value("columns", a0);
    }
    public void setColumns(com.ralnoro.report.models.table.Columns a0) {
        part("columns", a0);
    }
    public void setCrumbtrail(Object a0) {
        value("crumbtrail", a0);
    }
    public void setDefaultDataType(Object a0) {
        value("defaultDataType", a0);
    }
    public void setDefaultDataType(String a0) {
        prop("defaultDataType", a0);
    }
    public void setDisplayFilter(Object a0) {
        value("displayFilter", a0);
    }
    public void setDisplayFilter(com.ralnoro.report.models.DisplayFilter a0) {
        part("displayFilter", a0);
    }
    public void setParent(com.ralnoro.report.models.Body a0) {
        setParentElement((com.ralnoro.report.models.ReportElement) a0);
    }
    public void setRowNumber(Object a0) {
        value("rowNumber", a0);
    }
    public void setRowNumber(com.ralnoro.report.models.table.RowNumber a0) {
        part("rowNumber", a0);
    }
    public Object setRows(Object a0) {
        value("rows", a0); return null;
    }
    public void setRows(com.ralnoro.report.models.table.Rows a0) {
        part("rows", a0);
    }
    public void setVisibleColumns(int a0) {
        prop("visibleColumns", a0);
    }
    public void setVisibleRows(int a0) {
        prop("visibleRows", a0);
    }
    public com.ralnoro.report.models.table.Table unCacheRenderable() {
        return this;
    }
}
