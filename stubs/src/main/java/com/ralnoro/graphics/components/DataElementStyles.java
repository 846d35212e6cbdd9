// Stand-in for the maker's platform class com.ralnoro.graphics.components.DataElementStyles: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.graphics.components;

public class DataElementStyles {
    public com.ralnoro.graphics.components.FillStyle[] getFillStyles() {
        throw new UnsupportedOperationException("DataElementStyles.getFillStyles: not available in this stand-in");
    }
    public com.ralnoro.graphics.components.StrokeLineStyle[] getLineStyles() {
        throw new UnsupportedOperationException("DataElementStyles.getLineStyles: not available in this stand-in");
    }
}
