// Stand-in for the maker's platform class com.ralnoro.io.util.FileCleanup: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.io.util;

public class FileCleanup {
    public void deleteNow(java.io.File a0) {
        throw new UnsupportedOperationException("FileCleanup.deleteNow: not available in this stand-in");
    }
    public static com.ralnoro.io.util.FileCleanup getInstance() {
        throw new UnsupportedOperationException("FileCleanup.getInstance: not available in this stand-in");
    }
    public java.io.File newTemporaryFile(int a0, String a1, String a2) {
        throw new UnsupportedOperationException("FileCleanup.newTemporaryFile: not available in this stand-in");
    }
    private static volatile Object implementation;

    /** Keeps the application's cleaner, which the platform's file code hands its temporary files to. */
    public static void registerImplementation(Object a0) {
        implementation = a0;
    }
}
