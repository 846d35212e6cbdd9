// Stand-in for the maker's platform class com.ralnoro.print.PrinterUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.print;

public class PrinterUtil {
    public static String getDefaultPaperSize(java.util.Locale a0, String a1) {
        throw new UnsupportedOperationException("PrinterUtil.getDefaultPaperSize: not available in this stand-in");
    }
}
