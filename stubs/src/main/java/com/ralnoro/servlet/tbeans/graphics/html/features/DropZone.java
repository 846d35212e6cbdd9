// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.graphics.html.features.DropZone: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.graphics.html.features;

public class DropZone {
    public void setAcceptedTypes(String[] a0) {
        throw new UnsupportedOperationException("DropZone.setAcceptedTypes: not available in this stand-in");
    }
}
