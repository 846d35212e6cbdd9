// Stand-in for the maker's platform interface com.ralnoro.storage.olap.MemberInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.storage.olap;

public interface MemberInterface {
    int getChildCount() throws com.ralnoro.storage.olap.OLAPException;
    com.ralnoro.storage.olap.MemberInterface[] getChildren();
    String getLabel();
    com.ralnoro.storage.olap.LevelInterface getLevel() throws com.ralnoro.storage.olap.OLAPException;
    String getUniqueName();
}
