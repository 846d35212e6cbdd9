// Stand-in for the maker's package reader class com.ralnoro.retrieve.DataSetReadProtectedException: a data set
// entry is read-protected.
package com.ralnoro.retrieve;

public class DataSetReadProtectedException extends Exception {
    public DataSetReadProtectedException(String message) {
        super(message);
    }
}
