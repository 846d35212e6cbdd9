// Stand-in for the maker's platform class com.ralnoro.models.OLAPMemberName: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.models;

public class OLAPMemberName {
    public void setLabel(Object a0) {
        throw new UnsupportedOperationException("OLAPMemberName.setLabel: not available in this stand-in");
    }
    public void setUniqueName(Object a0) {
        throw new UnsupportedOperationException("OLAPMemberName.setUniqueName: not available in this stand-in");
    }
}
