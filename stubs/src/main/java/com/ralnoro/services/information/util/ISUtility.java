// Stand-in for the maker's platform class com.ralnoro.services.information.util.ISUtility: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.services.information.util;

public class ISUtility {
    public static com.ralnoro.services.information.metadata.PathUrl getPathFromEntityKey(Object a0, String a1) {
        throw new UnsupportedOperationException("ISUtility.getPathFromEntityKey: not available in this stand-in");
    }
}
