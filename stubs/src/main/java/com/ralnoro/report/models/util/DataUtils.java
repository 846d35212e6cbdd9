// Stand-in for the maker's platform class com.ralnoro.report.models.util.DataUtils: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.util;

public class DataUtils {
    public static void ensureReportDataLoaded(com.ralnoro.report.models.SASReport a0) {
        // xml.XML reads a report's data elements with the rest of the file: nothing is left to read later.
        java.util.Objects.requireNonNull(a0, "report");
    }
    public static com.ralnoro.iquery.metadata.physical.Cube getCube(com.ralnoro.iquery.metadata.business.BusinessModel a0) {
        throw new UnsupportedOperationException("DataUtils.getCube: not available in this stand-in");
    }
    public static com.ralnoro.iquery.metadata.physical.Table getPhysicalTable(com.ralnoro.iquery.metadata.business.BusinessModel a0) {
        throw new UnsupportedOperationException("DataUtils.getPhysicalTable: not available in this stand-in");
    }
}
