// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The base name and kind of a format (SASFormatDescriptionUtil.getFormatAttributes).
package com.ralnoro.iquery.metadata.serverprop.formats;

public class SASFormatAttributes {
    private final String _base;
    private final Type _type;

    SASFormatAttributes(String base, Type type) {
        _base = base;
        _type = type;
    }
    public String getBaseFormatName() {
        return _base;
    }
    public com.ralnoro.iquery.metadata.serverprop.formats.Type getType() {
        return _type;
    }
}
