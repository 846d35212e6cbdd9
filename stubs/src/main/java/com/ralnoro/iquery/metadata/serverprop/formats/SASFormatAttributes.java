// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.formats.SASFormatAttributes:
// a format's name without its width and its kind (SASFormatDescriptionUtil).
package com.ralnoro.iquery.metadata.serverprop.formats;

public class SASFormatAttributes {
    private final String _name;
    private final Type _type;

    public SASFormatAttributes(String name, Type type) {
        _name = name;
        _type = type;
    }

    public String getBaseFormatName() {
        return _name;
    }
    public com.ralnoro.iquery.metadata.serverprop.formats.Type getType() {
        return _type;
    }
}
