// Stand-in for the maker's platform interface com.ralnoro.io.util.FileCleanupInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.io.util;

public interface FileCleanupInterface {
    void deleteNow(java.io.File a0);
    java.io.File newTemporaryFile(int a0, String a1, String a2);
}
