// Stand-in for the maker's platform class com.ralnoro.rpf.data.Variable: a variable a condition rule refers to.
// Only the members the report application calls, written from its callers.
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.rpf.data;

public class Variable {
    public String getName() {
        throw new UnsupportedOperationException("Variable.getName: not available in this stand-in");
    }
}
