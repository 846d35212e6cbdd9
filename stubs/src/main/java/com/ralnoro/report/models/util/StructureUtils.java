// Stand-in for the maker's platform class com.ralnoro.report.models.util.StructureUtils: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It walks the element tree of ReportElement (each element's parts, depth first).
package com.ralnoro.report.models.util;

public class StructureUtils {
    public static com.ralnoro.report.models.ReportElement findReportElementByName(java.util.Collection a0, String a1) {
        for (Object o : a0) {
            if (o instanceof com.ralnoro.report.models.ReportElement && a1 != null
                && a1.equals(((com.ralnoro.report.models.ReportElement) o).getName())) {
                return (com.ralnoro.report.models.ReportElement) o;
            }
        }
        return null;
    }
    public static com.ralnoro.report.models.SASProcessExecutionInterface[] getSASProcessElements(com.ralnoro.report.models.ReportElement a0) {
        java.util.List<Object> found = new java.util.ArrayList<Object>();
        collect(a0, com.ralnoro.report.models.SASProcessExecutionInterface.class, found);
        return found.toArray(new com.ralnoro.report.models.SASProcessExecutionInterface[0]);
    }
    public static java.util.List getTables(com.ralnoro.report.models.SASReport a0) {
        java.util.List<Object> found = new java.util.ArrayList<Object>();
        collect(a0, com.ralnoro.report.models.table.Table.class, found);
        return found;
    }
    public static boolean hasSASProcessElements(com.ralnoro.report.models.ReportElement a0) {
        return getSASProcessElements(a0).length > 0;
    }

    /** The elements of that type in the tree under the element (the element itself included). */
    private static void collect(com.ralnoro.report.models.ReportElement e, Class<?> type, java.util.List<Object> found) {
        if (e == null) {
            return;
        }
        if (type.isInstance(e)) {
            found.add(e);
        }
        for (java.util.List<Object> parts : e.partMap().values()) {
            for (Object p : parts) {
                if (p instanceof com.ralnoro.report.models.ReportElement) {
                    collect((com.ralnoro.report.models.ReportElement) p, type, found);
                }
            }
        }
    }
}
