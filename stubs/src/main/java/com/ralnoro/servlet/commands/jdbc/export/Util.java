// Stand-in for the maker's platform class com.ralnoro.servlet.commands.jdbc.export.Util: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.commands.jdbc.export;

public class Util {
    public static String getExportFileName(String a0) {
        throw new UnsupportedOperationException("Util.getExportFileName: not available in this stand-in");
    }
}
