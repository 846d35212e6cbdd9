// Stand-in for the maker's platform class com.ralnoro.metadata.remote.MdUtilImpl: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.metadata.remote;

public class MdUtilImpl {
    public static void setEncryptionTo913Technique(boolean a0) {
        throw new UnsupportedOperationException("MdUtilImpl.setEncryptionTo913Technique: not available in this stand-in");
    }
}
