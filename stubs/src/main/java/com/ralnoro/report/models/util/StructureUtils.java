// Stand-in for the maker's platform class com.ralnoro.report.models.util.StructureUtils: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.util;

public class StructureUtils {
    public static com.ralnoro.report.models.ReportElement findReportElementByName(java.util.Collection a0, String a1) {
        throw new UnsupportedOperationException("StructureUtils.findReportElementByName: not available in this stand-in");
    }
    public static com.ralnoro.report.models.SASProcessExecutionInterface[] getSASProcessElements(com.ralnoro.report.models.ReportElement a0) {
        throw new UnsupportedOperationException("StructureUtils.getSASProcessElements: not available in this stand-in");
    }
    public static java.util.List getTables(com.ralnoro.report.models.SASReport a0) {
        throw new UnsupportedOperationException("StructureUtils.getTables: not available in this stand-in");
    }
    public static boolean hasSASProcessElements(com.ralnoro.report.models.ReportElement a0) {
        throw new UnsupportedOperationException("StructureUtils.hasSASProcessElements: not available in this stand-in");
    }
}
