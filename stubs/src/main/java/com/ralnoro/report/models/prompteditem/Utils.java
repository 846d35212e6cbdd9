// Stand-in for the maker's platform class com.ralnoro.report.models.prompteditem.Utils: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.prompteditem;

public class Utils {
    public static Object getObjectForXML(String a0) {
        throw new UnsupportedOperationException("Utils.getObjectForXML: not available in this stand-in");
    }
    public static String getXMLForObject(com.ralnoro.prompts.datatypes.values.BasePersistedValue a0, Object a1) {
        throw new UnsupportedOperationException("Utils.getXMLForObject: not available in this stand-in");
    }
}
