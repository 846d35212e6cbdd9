// Stand-in for the maker's platform class com.ralnoro.storage.olap.Filter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A filter of a cube's metadata: the cube, the hierarchy (its unique name) and member it asks about, kept as set.
package com.ralnoro.storage.olap;

public class Filter {
    public static final int CHILDREN_TREE_OPERATOR = 1;
    public static final int SELF_TREE_OPERATOR = 2;
    private Object _cubeName, _uniqueHierarchyName;
    private String _uniqueMemberName;
    private int _treeOperator;

    public void setCubeName(Object a0) throws com.ralnoro.storage.olap.OLAPException {
        _cubeName = a0;
    }
    public void setTreeOperator(int a0) throws com.ralnoro.storage.olap.OLAPException {
        _treeOperator = a0;
    }
    public void setUniqueHierarchyName(Object a0) {
        _uniqueHierarchyName = a0;
    }
    public Object getUniqueHierarchyName() {
        return _uniqueHierarchyName;
    }
    public void setUniqueMemberName(String a0) throws com.ralnoro.storage.olap.OLAPException {
        _uniqueMemberName = a0;
    }
}
