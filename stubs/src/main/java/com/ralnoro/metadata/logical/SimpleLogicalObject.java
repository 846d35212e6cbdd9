// Stand-in for the maker's platform class com.ralnoro.metadata.logical.SimpleLogicalObject: name,
// metadata identifier and logical type of an object.
package com.ralnoro.metadata.logical;

public class SimpleLogicalObject implements SimpleLogicalObjectInterface {
    private final String _name;
    private final String _id;
    private final TypeInterface _type;

    public SimpleLogicalObject(String name, String id, TypeInterface type) {
        _name = name;
        _id = id;
        _type = type;
    }

    public String getName() {
        return _name;
    }

    public String getId() {
        return _id;
    }

    public String toString() {
        return _type.getMetadataType() + " " + _name + " (" + _id + ")";
    }
}
