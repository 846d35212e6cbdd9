// Stand-in for the maker's platform class com.ralnoro.storage.olap.Tuple: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A tuple holds its elements (a cube data set's); other calls fail with UnsupportedOperationException.
package com.ralnoro.storage.olap;

public class Tuple implements com.ralnoro.storage.olap.TupleInterface {
    // the tuple's elements, outermost first
    private final java.util.List<TupleElementInterface> _elements = new java.util.ArrayList<>();

    public Tuple() {
    }

    /** A tuple of these elements (the cube data set's): each learns its tuple and index. */
    Tuple(java.util.List<TupleElementInterface> elements) {
        _elements.addAll(elements);
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i) instanceof CubeDataSet.Element) {
                ((CubeDataSet.Element) elements.get(i))._tuple = this;
                ((CubeDataSet.Element) elements.get(i))._index = i;
            }
        }
    }
    public com.ralnoro.report.models.graph.Axis getAxis() {
        throw new UnsupportedOperationException("Tuple.getAxis: not available in this stand-in");
    }
    public com.ralnoro.storage.olap.TupleElementInterface getElement(int a0) {
        return _elements.get(a0);
    }
    /** The elements a0 on, a1 of them (-1: all the rest). */
    public com.ralnoro.storage.olap.TupleElementInterface[] getElements(int a0, int a1) {
        int end = a1 < 0 ? _elements.size() : Math.min(_elements.size(), a0 + a1);
        return _elements.subList(a0, end).toArray(new TupleElementInterface[0]);
    }
    public int getTupleDepth() {
        return _elements.size();
    }
}
