// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.formats.Type: the kind
// of values a format writes: NumericFormat, DateTimeFormat or CharacterFormat.
package com.ralnoro.iquery.metadata.serverprop.formats;

public class Type {
    private final String _name;

    Type(String name) {
        _name = name;
    }

    public String getTypeName() {
        return _name;
    }
}
