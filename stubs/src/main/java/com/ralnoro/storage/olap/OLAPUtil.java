// Stand-in for the maker's platform class com.ralnoro.storage.olap.OLAPUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Cells are numbered row by row over the axes of a data set (axis 0 the columns).
package com.ralnoro.storage.olap;

public class OLAPUtil {
    /** The ordinal of the cell at the coordinates {column, row}: cells are numbered row by row. */
    public static int calculateCellOrdinal(com.ralnoro.storage.olap.ResultSetMetadataInterface a0, int[] a1) {
        return a1[1] * a0.getAxes(0, 1)[0].getTupleCount() + a1[0];
    }
    /** The coordinates {column, row} of the cell of an ordinal. */
    public static int[] calculateTupleCoordinates(com.ralnoro.storage.olap.ResultSetMetadataInterface a0, int a1) {
        int columns = Math.max(1, a0.getAxes(0, 1)[0].getTupleCount());
        return new int[] { a1 % columns, a1 / columns };
    }
}
