// Stand-in for the maker's platform class com.ralnoro.servlet.commands.jdbc.export.Util: the name of
// a file of exported data: "export_" with the date and time it is made, and the given extension.
package com.ralnoro.servlet.commands.jdbc.export;

public class Util {
    public static String getExportFileName(String extension) {
        return "export_" + new java.text.SimpleDateFormat("yyyyMMdd_HHmmss").format(new java.util.Date()) + extension;
    }
}
