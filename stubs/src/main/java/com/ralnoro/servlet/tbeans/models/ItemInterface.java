// Stand-in for the maker's platform interface com.ralnoro.servlet.tbeans.models.ItemInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.servlet.tbeans.models;

public interface ItemInterface {
    Object getValue();
    void setText(String a0);
    void setValue(String a0);
}
