// Stand-in for the maker's platform class com.ralnoro.report.models.util.CopyUtils: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.util;

public class CopyUtils {
    public static Object copyElement(com.ralnoro.report.models.Footer a0) {
        return copy(a0);
    }
    public static Object copyElement(com.ralnoro.report.models.Header a0) {
        return copy(a0);
    }
    public static Object copyElement(com.ralnoro.report.models.SASReport a0) {
        return copy(a0);
    }

    /** A deep copy of an element and its parts: the element written as report XML and read back, without a parent. */
    public static com.ralnoro.report.models.ReportElement copy(com.ralnoro.report.models.ReportElement e) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        com.ralnoro.report.models.xml.XML.write(e, out);
        try {
            return com.ralnoro.report.models.xml.XML.readReport(new java.io.ByteArrayInputStream(out.toByteArray()));
        } catch (java.io.IOException x) {
            throw new IllegalStateException(x.getMessage(), x);
        }
    }
}
