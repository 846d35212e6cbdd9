// Stand-in for the maker's platform class com.ralnoro.entities.AttributeType: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.entities;

public class AttributeType implements com.ralnoro.entities.AttributeTypeInterface {
    public AttributeType(String a0, int a1) {
    }
    public AttributeType() {
    }
    public int getSQLType() {
        throw new UnsupportedOperationException("AttributeType.getSQLType: not available in this stand-in");
    }
    public void setName(int a0) {
        throw new UnsupportedOperationException("AttributeType.setName: not available in this stand-in");
    }
    public void setSQLType(int a0) {
        throw new UnsupportedOperationException("AttributeType.setSQLType: not available in this stand-in");
    }
}
