// Stand-in for the maker's platform class com.ralnoro.storage.iquery.IQUeryUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Whether a cube's hierarchy is a time dimension; its other calls fail with UnsupportedOperationException.
package com.ralnoro.storage.iquery;

public class IQUeryUtil {
    public static com.ralnoro.storage.olap.LevelInterface[] getLevels(com.ralnoro.iquery.metadata.business.DataItem a0) {
        throw new UnsupportedOperationException("IQUeryUtil.getLevels: not available in this stand-in");
    }
    /** Whether the item is a hierarchy of a cube whose members are dates (the map gives the item the date type). */
    public static boolean isTimeDimension(com.ralnoro.iquery.metadata.business.BusinessModel a0, com.ralnoro.iquery.metadata.business.DataItem a1) throws com.ralnoro.storage.olap.OLAPException {
        return a1.getExpression() instanceof com.ralnoro.iquery.metadata.physical.Hierarchy && a1.getExpressionType() == 4;
    }
}
