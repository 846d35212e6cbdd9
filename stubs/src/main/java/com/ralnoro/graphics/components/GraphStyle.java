// Stand-in for the maker's platform class com.ralnoro.graphics.components.GraphStyle: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.graphics.components;

public class GraphStyle {
    public com.ralnoro.graphics.components.DataElementStyles getDataElementStyles() {
        throw new UnsupportedOperationException("GraphStyle.getDataElementStyles: not available in this stand-in");
    }
}
