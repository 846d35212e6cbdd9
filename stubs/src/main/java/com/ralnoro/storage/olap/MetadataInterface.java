// Stand-in for the maker's platform interface com.ralnoro.storage.olap.MetadataInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.storage.olap;

public interface MetadataInterface {
    com.ralnoro.storage.olap.MemberInterface[] getMembers(com.ralnoro.storage.olap.Filter a0, int a1, int a2) throws com.ralnoro.storage.olap.OLAPException;
    com.ralnoro.storage.olap.PropertyInterface[] getProperties(com.ralnoro.storage.olap.Filter a0);
}
