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
    /** The report's tables, in the order of its element tree. */
    public static java.util.List getTables(com.ralnoro.report.models.SASReport a0) {
        java.util.List rval = new java.util.ArrayList();
        collectTables(a0, rval);
        return rval;
    }
    private static void collectTables(com.ralnoro.report.models.ReportElement e, java.util.List tables) {
        if (e instanceof com.ralnoro.report.models.table.Table) {
            tables.add(e);
        }
        for (Object c : e.getChildren()) {
            collectTables((com.ralnoro.report.models.ReportElement) c, tables);
        }
    }
    public static boolean hasSASProcessElements(com.ralnoro.report.models.ReportElement a0) {
        throw new UnsupportedOperationException("StructureUtils.hasSASProcessElements: not available in this stand-in");
    }
}
