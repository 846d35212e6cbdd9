// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState); it scrolls to a row and a column (the first it shows).
// The cube it shows (setCube, by its adapter) gives the detail rows of a data cell (getDetail: drill to detail).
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
    /** The OLAP data set the view shows (its adapter's computed crosstab). */
    public void setModel(com.ralnoro.storage.olap.OLAPDataSetInterface a0) {
        _beanState.put("model", a0);
    }
    public com.ralnoro.servlet.tbeans.olaptableview.html.ResizedColumns getResizedColumns() {
        return (com.ralnoro.servlet.tbeans.olaptableview.html.ResizedColumns) _beanState.computeIfAbsent("resizedColumns", n -> new ResizedColumns());
    }
    /** The cube the view shows, with that many measures (data columns) under each column member. */
    public void setCube(com.ralnoro.sasserver.mdtable.LocalCubeTable a0, int measures) {
        _beanState.put("cube", a0);
        _beanState.put("measures", Math.max(1, measures));
    }
    /** The detail rows of a data cell (drill to detail): the rows of the data of its members; null without a cube. */
    public javax.swing.table.TableModel getDetail(int row, int column) {
        com.ralnoro.sasserver.mdtable.LocalCubeTable cube = (com.ralnoro.sasserver.mdtable.LocalCubeTable) _beanState.get("cube");
        try {
            return cube == null ? null : cube.getDetail(row, column / (Integer) _beanState.get("measures"));
        } catch (com.ralnoro.table.TableException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
    /** The view scrolls to the data column (1-based): the first it shows. */
    public void gotoColumn(Integer a0) {
        _beanState.put("column", a0);
    }
    /** The view scrolls to the row (1-based): the first it shows. */
    public void gotoRow(Integer a0) {
        _beanState.put("row", a0);
    }
    /** The first row the view shows (1-based; 1 until it scrolls). */
    public int getFirstRow() {
        return (Integer) _beanState.getOrDefault("row", 1);
    }
    /** The first data column the view shows (1-based; 1 until it scrolls). */
    public int getFirstColumn() {
        return (Integer) _beanState.getOrDefault("column", 1);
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
