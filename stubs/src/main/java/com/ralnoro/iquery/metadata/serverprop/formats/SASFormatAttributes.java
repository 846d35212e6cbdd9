// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes:
// the base name and the type of a format the stand-ins write (SASFormatDescriptionUtil).
package com.ralnoro.iquery.metadata.serverprop.formats;

public class SASFormatAttributes {
    private final String _baseName;
    private final Type _type;

    SASFormatAttributes(String baseName, Type type) {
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
