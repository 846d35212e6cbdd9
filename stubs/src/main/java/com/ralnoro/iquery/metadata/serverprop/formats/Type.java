// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.serverprop.formats.Type: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// The kind of a format the stand-in's SASFormatDescriptionUtil knows.
package com.ralnoro.iquery.metadata.serverprop.formats;

public class Type {
    private final String _name;

    Type(String name) {
        _name = name;
    }
    /** NumericFormat, DateTimeFormat or CharacterFormat. */
    public String getTypeName() {
        return _name;
    }
    public String toString() {
        return _name;
    }
}
