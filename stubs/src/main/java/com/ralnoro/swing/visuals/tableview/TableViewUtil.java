// Stand-in for the maker's platform class com.ralnoro.swing.visuals.tableview.TableViewUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.swing.visuals.tableview;

public class TableViewUtil {
    public static String getColumnName(javax.swing.table.TableModel a0, Integer a1) {
        throw new UnsupportedOperationException("TableViewUtil.getColumnName: not available in this stand-in");
    }
}
