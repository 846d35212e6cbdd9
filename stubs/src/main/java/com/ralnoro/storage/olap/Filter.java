// Stand-in for the maker's platform class com.ralnoro.storage.olap.Filter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.storage.olap;

public class Filter {
    public static final int CHILDREN_TREE_OPERATOR = 1;
    public static final int SELF_TREE_OPERATOR = 2;
    public void setCubeName(Object a0) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("Filter.setCubeName: not available in this stand-in");
    }
    public void setTreeOperator(int a0) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("Filter.setTreeOperator: not available in this stand-in");
    }
    public void setUniqueHierarchyName(Object a0) {
        throw new UnsupportedOperationException("Filter.setUniqueHierarchyName: not available in this stand-in");
    }
    public void setUniqueMemberName(String a0) throws com.ralnoro.storage.olap.OLAPException {
        throw new UnsupportedOperationException("Filter.setUniqueMemberName: not available in this stand-in");
    }
}
