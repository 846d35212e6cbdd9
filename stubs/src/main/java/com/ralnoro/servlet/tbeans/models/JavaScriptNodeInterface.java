// Stand-in for the maker's platform interface com.ralnoro.servlet.tbeans.models.JavaScriptNodeInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.servlet.tbeans.models;

public interface JavaScriptNodeInterface {
    void setNoWrap(boolean a0);
    void setText(String a0);
    void setValue(String a0);
}
