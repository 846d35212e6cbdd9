// Stand-in for the maker's platform class com.ralnoro.report.models.xml.XML: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.xml;

public class XML {
    public static com.ralnoro.report.models.ReportElement readReport(Object a0) throws java.io.IOException {
        throw new UnsupportedOperationException("XML.readReport: not available in this stand-in");
    }
    public static Object readReport(java.io.InputStream a0, java.util.Locale a1) {
        throw new UnsupportedOperationException("XML.readReport: not available in this stand-in");
    }
    public static Object readReportMaybeCache(java.io.InputStream a0, com.ralnoro.report.models.xml.XMLParseEnvironment a1) {
        throw new UnsupportedOperationException("XML.readReportMaybeCache: not available in this stand-in");
    }
    public static void writeReport(com.ralnoro.report.models.ReportElement a0, java.io.File a1) {
        throw new UnsupportedOperationException("XML.writeReport: not available in this stand-in");
    }
    public static void writeReport(com.ralnoro.report.models.ReportParameters a0, java.io.OutputStream a1) {
        throw new UnsupportedOperationException("XML.writeReport: not available in this stand-in");
    }
    public static void writeReport(com.ralnoro.report.models.SASReport a0, Object a1) throws java.io.IOException {
        throw new UnsupportedOperationException("XML.writeReport: not available in this stand-in");
    }
    public static void writeReport(com.ralnoro.report.models.SASReport a0, java.io.OutputStream a1, com.ralnoro.report.models.xml.XMLParseEnvironment a2) {
        throw new UnsupportedOperationException("XML.writeReport: not available in this stand-in");
    }
}
