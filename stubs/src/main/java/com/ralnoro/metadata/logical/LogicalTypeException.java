// Stand-in for the maker's platform class com.ralnoro.metadata.logical.LogicalTypeException: a
// metadata type that has no logical type.
package com.ralnoro.metadata.logical;

import com.ralnoro.util.ChainedException;

public class LogicalTypeException extends ChainedException {
    public LogicalTypeException(String message) {
        super(message);
    }
}
