// Stand-in for the maker's platform class com.ralnoro.storage.olap.OLAPUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.olap;

public class OLAPUtil {
    public static int calculateCellOrdinal(com.ralnoro.storage.olap.ResultSetMetadataInterface a0, int[] a1) {
        throw new UnsupportedOperationException("OLAPUtil.calculateCellOrdinal: not available in this stand-in");
    }
    public static int[] calculateTupleCoordinates(com.ralnoro.storage.olap.ResultSetMetadataInterface a0, int a1) {
        throw new UnsupportedOperationException("OLAPUtil.calculateTupleCoordinates: not available in this stand-in");
    }
}
