// Stand-in for the maker's platform class com.ralnoro.collection.Pair: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.collection;

public class Pair {
    public Pair(String a0, String a1) {
    }
    public Pair() {
    }
    public Object getFirst() {
        throw new UnsupportedOperationException("Pair.getFirst: not available in this stand-in");
    }
    public Object getSecond() {
        throw new UnsupportedOperationException("Pair.getSecond: not available in this stand-in");
    }
}
