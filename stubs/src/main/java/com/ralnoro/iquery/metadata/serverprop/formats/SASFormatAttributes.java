// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.serverprop.formats;

public class SASFormatAttributes {
    public String getBaseFormatName() {
        throw new UnsupportedOperationException("SASFormatAttributes.getBaseFormatName: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.serverprop.formats.Type getType() {
        throw new UnsupportedOperationException("SASFormatAttributes.getType: not available in this stand-in");
    }
}
