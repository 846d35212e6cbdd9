// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.remotefileselector2.Model: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.remotefileselector2;

public class Model {
    public String getLocation() {
        throw new UnsupportedOperationException("Model.getLocation: not available in this stand-in");
    }
}
