// Stand-in for the maker's platform class com.ralnoro.iquery.util.BusinessQueryOLAPUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.util;

public class BusinessQueryOLAPUtil {
    public static String getCubeName(Object a0, com.ralnoro.iquery.metadata.business.DataItem a1) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQueryOLAPUtil.getCubeName: not available in this stand-in");
    }
    public static String getDimensionName(com.ralnoro.iquery.metadata.business.BusinessModel a0, com.ralnoro.iquery.metadata.business.DataItem a1) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQueryOLAPUtil.getDimensionName: not available in this stand-in");
    }
    public static int getDimensionType(com.ralnoro.iquery.metadata.business.BusinessModel a0, com.ralnoro.iquery.metadata.expr.ExpressionInterface a1) throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("BusinessQueryOLAPUtil.getDimensionType: not available in this stand-in");
    }
    public static Object getHierarchyName(Object a0, com.ralnoro.iquery.metadata.business.DataItem a1) {
        throw new UnsupportedOperationException("BusinessQueryOLAPUtil.getHierarchyName: not available in this stand-in");
    }
    public static com.ralnoro.storage.olap.MetadataInterface getMetadataInterface(Object a0) {
        throw new UnsupportedOperationException("BusinessQueryOLAPUtil.getMetadataInterface: not available in this stand-in");
    }
    public static void releaseMetadataInterface(com.ralnoro.storage.olap.MetadataInterface a0) {
        throw new UnsupportedOperationException("BusinessQueryOLAPUtil.releaseMetadataInterface: not available in this stand-in");
    }
}
