// Stand-in for the maker's platform class com.ralnoro.report.models.util.StructureUtils: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// It works on the element tree of ReportElement.
package com.ralnoro.report.models.util;

public class StructureUtils {
    public static com.ralnoro.report.models.ReportElement findReportElementByName(java.util.Collection a0, String a1) {
        // the first element of that name among these elements and their parts, depth first
        for (Object o : a0) {
            com.ralnoro.report.models.ReportElement e = (com.ralnoro.report.models.ReportElement) o;
            if (a1.equals(e.getName())) {
                return e;
            }
            com.ralnoro.report.models.ReportElement found = findReportElementByName(e.getChildren(), a1);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
    public static com.ralnoro.report.models.SASProcessExecutionInterface[] getSASProcessElements(com.ralnoro.report.models.ReportElement a0) {
        java.util.List<Object> found = new java.util.ArrayList<>();
        collect(a0, com.ralnoro.report.models.SASProcessExecutionInterface.class, found);
        return found.toArray(new com.ralnoro.report.models.SASProcessExecutionInterface[0]);
    }
    public static java.util.List getTables(com.ralnoro.report.models.SASReport a0) {
        java.util.List found = new java.util.ArrayList();
        collect(a0, com.ralnoro.report.models.table.Table.class, found);
        return found;
    }
    public static boolean hasSASProcessElements(com.ralnoro.report.models.ReportElement a0) {
        return getSASProcessElements(a0).length > 0;
    }

    /** The element and its parts, depth first, that are of this type. */
    private static void collect(com.ralnoro.report.models.ReportElement e, Class<?> type, java.util.List found) {
        if (type.isInstance(e)) {
            found.add(e);
        }
        for (Object c : e.getChildren()) {
            if (c instanceof com.ralnoro.report.models.ReportElement) {
                collect((com.ralnoro.report.models.ReportElement) c, type, found);
            }
        }
    }
}
