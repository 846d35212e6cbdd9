// Stand-in for the maker's platform interface com.ralnoro.entities.AttributeTypeInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.entities;

public interface AttributeTypeInterface {
    int getSQLType();
    void setName(int a0);
    void setSQLType(int a0);
}
