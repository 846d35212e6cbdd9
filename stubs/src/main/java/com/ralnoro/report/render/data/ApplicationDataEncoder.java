// Stand-in for the maker's platform class com.ralnoro.report.render.data.ApplicationDataEncoder: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.data;

public class ApplicationDataEncoder {
    public static String decode(String a0) throws com.ralnoro.report.repository.RepositoryException {
        throw new UnsupportedOperationException("ApplicationDataEncoder.decode: not available in this stand-in");
    }
    public static String encode(String a0) throws com.ralnoro.report.repository.RepositoryException {
        throw new UnsupportedOperationException("ApplicationDataEncoder.encode: not available in this stand-in");
    }
}
