// Stand-in for the maker's platform class com.ralnoro.dataselectors.export.ExportSelectorAdapterFactory:
// the export model of a viewer's data: for a table model, its columns (each may be chosen) and rows.
package com.ralnoro.dataselectors.export;

public class ExportSelectorAdapterFactory {
    public static com.ralnoro.dataselectors.export.ExportSelectorInterface getAdapter(Object a0) {
        a0 = exportTable(a0);
        if (!(a0 instanceof javax.swing.table.TableModel)) {
            throw new IllegalArgumentException("There are no rows to export");
        }
        return new TableModelExport((javax.swing.table.TableModel) a0);
    }

    /**
     * The rows an export writes of a model: an OLAP data set's as a table (a column per row
     * dimension, then one per data column, named by its members and measure joined with " | "; a
     * row per row member: its members, then its cells in their formats); any other model as it is.
     */
    public static Object exportTable(Object model) {
        if (!(model instanceof com.ralnoro.storage.olap.OLAPDataSetInterface)) {
            return model;
        }
        com.ralnoro.storage.olap.OLAPDataSetInterface set = (com.ralnoro.storage.olap.OLAPDataSetInterface) model;
        com.ralnoro.storage.olap.AxisInterface[] axes = set.getResultSetMetadata().getAxes(0, 2);
        java.util.Vector<Object> names = new java.util.Vector<>(java.util.Arrays.asList(axes[1].getDimensionNames()));
        for (com.ralnoro.storage.olap.TupleInterface t : axes[0].getTuples(0, -1)) {
            names.add(labels(t, " | "));
        }
        java.util.Vector<java.util.Vector<Object>> rows = new java.util.Vector<>();
        com.ralnoro.storage.olap.TupleInterface[] rowTuples = axes[1].getTuples(0, -1);
        int columns = set.getColumnCount();
        for (int r = 0; r < rowTuples.length; r++) {
            java.util.Vector<Object> row = new java.util.Vector<>();
            for (int d = 0; d < rowTuples[r].getTupleDepth(); d++) {
                row.add(rowTuples[r].getElement(d).getLabel());
            }
            row.addAll(java.util.Arrays.asList(set.getFormattedCells(r * columns, r * columns + columns - 1)));
            rows.add(row);
        }
        return new javax.swing.table.DefaultTableModel(rows, names);
    }

    private static String labels(com.ralnoro.storage.olap.TupleInterface t, String separator) {
        StringBuilder b = new StringBuilder();
        for (int d = 0; d < t.getTupleDepth(); d++) {
            b.append(d == 0 ? "" : separator).append(t.getElement(d).getLabel());
        }
        return b.toString();
    }

    /** The export of a table model: its columns and rows. */
    public static class TableModelExport implements ExportSelectorInterface, ExportColumnsInterface {
        private final javax.swing.table.TableModel _model;
        private com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView _viewer;

        TableModelExport(javax.swing.table.TableModel model) {
            _model = model;
        }
        public javax.swing.table.TableModel getModel() {
            return _model;
        }
        public void setViewer(com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView a0) {
            _viewer = a0;
        }
    }
}
