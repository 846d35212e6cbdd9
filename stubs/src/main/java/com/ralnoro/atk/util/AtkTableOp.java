// Stand-in for the maker's toolkit class com.ralnoro.atk.util.AtkTableOp: table operations.
package com.ralnoro.atk.util;

import com.ralnoro.atk.model.AtkTable;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class AtkTableOp {
    public enum SortOrder { Ascending, Descending }

    /** Sorts the table's rows in place by the named column and returns the table. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static AtkTable orderBy(AtkTable table, String columnName, final SortOrder order) {
        final int col = table.getColumnIndex(columnName);
        if (col < 0) {
            return table;
        }
        Vector<Vector> rows = new Vector<Vector>();
        for (int r = 0; r < table.getRowCount(); r++) {
            rows.addElement(table.getRow(r));
        }
        Collections.sort(rows, new Comparator<Vector>() {
            public int compare(Vector a, Vector b) {
                Object x = (col < a.size()) ? a.elementAt(col) : null;
                Object y = (col < b.size()) ? b.elementAt(col) : null;
                int c;
                if (x == null || y == null) {
                    c = (x == null) ? (y == null ? 0 : -1) : 1;
                } else if (x instanceof Comparable && x.getClass() == y.getClass()) {
                    c = ((Comparable) x).compareTo(y);
                } else {
                    c = x.toString().compareTo(y.toString());
                }
                return (order == SortOrder.Descending) ? -c : c;
            }
        });
        for (int r = table.getRowCount() - 1; r >= 0; r--) {
            table.deleteRow(r);
        }
        for (int r = 0; r < rows.size(); r++) {
            table.insertRow(rows.elementAt(r), r);
        }
        return table;
    }

    /** A new table of the first table's kind holding the rows of the first, then those of the second. */
    public static AtkTable union(AtkTable first, AtkTable second) {
        AtkTable result = first.create(0, first.getRowCount() - 1);
        for (int r = 0; second != null && r < second.getRowCount(); r++) {
            result.insertRow(second.getRow(r), result.getRowCount());
        }
        return result;
    }
}
