// Stand-in for the maker's platform interface com.ralnoro.storage.olap.TupleInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.storage.olap;

public interface TupleInterface {
    com.ralnoro.report.models.graph.Axis getAxis();
    com.ralnoro.storage.olap.TupleElementInterface getElement(int a0);
    com.ralnoro.storage.olap.TupleElementInterface[] getElements(int a0, int a1) throws com.ralnoro.storage.olap.OLAPException;
    int getTupleDepth();
}
