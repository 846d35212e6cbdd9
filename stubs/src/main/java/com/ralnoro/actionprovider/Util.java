// Stand-in for the maker's platform class com.ralnoro.actionprovider.Util: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.actionprovider;

public class Util {
    public static String generateURL(com.ralnoro.actionprovider.HttpAction a0) {
        throw new UnsupportedOperationException("Util.generateURL: not available in this stand-in");
    }
    public static void writeActionList(com.ralnoro.actionprovider.ActionList a0, java.io.PrintWriter a1, java.util.Map a2) {
        throw new UnsupportedOperationException("Util.writeActionList: not available in this stand-in");
    }
}
