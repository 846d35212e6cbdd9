// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.physical.Level: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A level of a cube's dimension (the cube engine's level): its name, caption and unique name [<dimension>].[<level>].
package com.ralnoro.iquery.metadata.physical;

public class Level extends com.ralnoro.iquery.metadata.physical.OlapItem {
    private String _name, _caption, _dimension;

    public Level() {
    }

    public Level(String name, String caption, String dimension) {
        _name = name;
        _caption = caption;
        _dimension = dimension;
    }
    public String getDimensionName() {
        return _dimension;
    }
    public String getLevelCaption() throws com.ralnoro.iquery.metadata.MetadataException {
        return _caption;
    }
    public String getLevelName() throws com.ralnoro.iquery.metadata.MetadataException {
        return _name;
    }
    public String getLevelUniqueName() throws com.ralnoro.iquery.metadata.MetadataException {
        return "[" + _dimension + "].[" + _name + "]";
    }
}
