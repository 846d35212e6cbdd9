// Stand-in for the maker's platform class com.ralnoro.io.util.FileCleanup: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.io.util;

public class FileCleanup {
    public static Object getInstance() {
        throw new UnsupportedOperationException("FileCleanup.getInstance: not available in this stand-in");
    }
    public static void registerImplementation(Object a0) {
        throw new UnsupportedOperationException("FileCleanup.registerImplementation: not available in this stand-in");
    }
}
