// Stand-in for the maker's platform class com.ralnoro.graphics.components.StrokeLineStyle: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.graphics.components;

public class StrokeLineStyle {
    public java.awt.Color getColor() {
        throw new UnsupportedOperationException("StrokeLineStyle.getColor: not available in this stand-in");
    }
}
