// Stand-in for the maker's platform class com.ralnoro.swing.visuals.util.Util: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.swing.visuals.util;

public class Util {
    public static String getDisplayLabel(String a0) {
        throw new UnsupportedOperationException("Util.getDisplayLabel: not available in this stand-in");
    }
    public static String getLabelWithoutMnemonic(String a0) {
        throw new UnsupportedOperationException("Util.getLabelWithoutMnemonic: not available in this stand-in");
    }
}
