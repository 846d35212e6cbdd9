// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes:
// a SAS format's base name (without width and decimals) and its kind.
package com.ralnoro.iquery.metadata.serverprop.formats;

public class SASFormatAttributes {
    private final String _baseName;
    private final com.ralnoro.iquery.metadata.serverprop.formats.Type _type;

    public SASFormatAttributes(String baseName, com.ralnoro.iquery.metadata.serverprop.formats.Type type) {
        _baseName = baseName;
        _type = type;
    }

    public String getBaseFormatName() {
        return _baseName;
    }
    public com.ralnoro.iquery.metadata.serverprop.formats.Type getType() {
        return _type;
    }
}
