// Stand-in for the maker's platform class com.ralnoro.collection.Pair: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A pair of two values (e.g. a resource key and the value it labels).
package com.ralnoro.collection;

public class Pair {
    private Object _first;
    private Object _second;

    public Pair(String a0, String a1) {
        _first = a0;
        _second = a1;
    }
    public Pair() {
    }
    public Object getFirst() {
        return _first;
    }
    public Object getSecond() {
        return _second;
    }
}
