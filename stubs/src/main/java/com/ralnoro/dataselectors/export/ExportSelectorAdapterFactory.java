// Stand-in for the maker's platform class com.ralnoro.dataselectors.export.ExportSelectorAdapterFactory:
// the export model of a viewer's data: for a table model, its columns (each may be chosen) and rows.
package com.ralnoro.dataselectors.export;

public class ExportSelectorAdapterFactory {
    public static com.ralnoro.dataselectors.export.ExportSelectorInterface getAdapter(Object a0) {
        if (!(a0 instanceof javax.swing.table.TableModel)) {
            throw new IllegalArgumentException("There are no rows to export");
        }
        return new TableModelExport((javax.swing.table.TableModel) a0);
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
