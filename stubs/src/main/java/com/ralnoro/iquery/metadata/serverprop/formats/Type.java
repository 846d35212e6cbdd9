// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.formats.Type: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.serverprop.formats;

public class Type {
    public String getTypeName() {
        throw new UnsupportedOperationException("Type.getTypeName: not available in this stand-in");
    }
}
