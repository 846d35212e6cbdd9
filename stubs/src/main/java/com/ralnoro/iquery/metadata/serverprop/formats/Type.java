// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.formats.Type: the kind of
// a SAS format (CharacterFormat, NumericFormat, DateTimeFormat, UserDefinedFormat).
package com.ralnoro.iquery.metadata.serverprop.formats;

public class Type {
    private final String _name;

    public Type(String name) {
        _name = name;
    }

    public String getTypeName() {
        return _name;
    }
}
