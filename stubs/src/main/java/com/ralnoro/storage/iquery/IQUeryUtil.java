// Stand-in for the maker's platform class com.ralnoro.storage.iquery.IQUeryUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.iquery;

public class IQUeryUtil {
    public static com.ralnoro.storage.olap.LevelInterface[] getLevels(com.ralnoro.iquery.metadata.business.DataItem a0) {
        throw new UnsupportedOperationException("IQUeryUtil.getLevels: not available in this stand-in");
    }
    public static boolean isTimeDimension(com.ralnoro.iquery.metadata.business.BusinessModel a0, com.ralnoro.iquery.metadata.business.DataItem a1) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("IQUeryUtil.isTimeDimension: not available in this stand-in");
    }
}
