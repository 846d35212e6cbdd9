// Stand-in for the maker's platform interface com.ralnoro.storage.olap.AxisInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.storage.olap;

public interface AxisInterface {
    int getAxisNumber();
    String[] getDimensionNames();
    String[] getHierarchyNames();
    int getTupleCount();
    com.ralnoro.storage.olap.TupleInterface[] getTuples(int a0, int a1);
    String[] getUniqueLevelNames();
}
