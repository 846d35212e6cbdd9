// Stand-in for the maker's platform interface com.ralnoro.storage.olap.MemberInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.storage.olap;

public interface MemberInterface {
    boolean getChildCount();
    com.ralnoro.storage.olap.MemberInterface[] getChildren();
    String getLabel();
    com.ralnoro.storage.olap.Level getLevel();
    Object getUniqueName();
}
