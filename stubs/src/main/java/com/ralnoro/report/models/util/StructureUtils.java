// Stand-in for the maker's platform class com.ralnoro.report.models.util.StructureUtils: searches of the
// report's element tree.
package com.ralnoro.report.models.util;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.report.models.SASProcessExecutionInterface;

import java.util.ArrayList;
import java.util.List;

public class StructureUtils {
    /** The first element of the collection, or under one of them, with that name; null if none. */
    public static com.ralnoro.report.models.ReportElement findReportElementByName(java.util.Collection a0, String a1) {
        for (Object o : a0) {
            if (o instanceof ReportElement) {
                ReportElement e = (ReportElement) o;
                if (a1 != null && a1.equals(e.getName())) {
                    return e;
                }
                ReportElement found = findReportElementByName(e.getChildren(), a1);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
    /** The elements under (and including) a0 that run a stored process. */
    public static com.ralnoro.report.models.SASProcessExecutionInterface[] getSASProcessElements(com.ralnoro.report.models.ReportElement a0) {
        List<Object> found = new ArrayList<>();
        collect(a0, SASProcessExecutionInterface.class, found);
        return found.toArray(new SASProcessExecutionInterface[0]);
    }
    /** The tables of the report, in the order of its tree. */
    public static java.util.List getTables(com.ralnoro.report.models.SASReport a0) {
        List<Object> found = new ArrayList<>();
        collect(a0, com.ralnoro.report.models.table.Table.class, found);
        return found;
    }
    public static boolean hasSASProcessElements(com.ralnoro.report.models.ReportElement a0) {
        return getSASProcessElements(a0).length > 0;
    }

    private static void collect(Object e, Class type, List<Object> found) {
        if (type.isInstance(e)) {
            found.add(e);
        }
        if (e instanceof ReportElement) {
            for (Object child : ((ReportElement) e).getChildren()) {
                collect(child, type, found);
            }
        }
    }
}
