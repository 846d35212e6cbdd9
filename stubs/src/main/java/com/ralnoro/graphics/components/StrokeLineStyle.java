// Stand-in for the maker's platform class com.ralnoro.graphics.components.StrokeLineStyle: the line
// drawn around (or as) a graph's data element.
package com.ralnoro.graphics.components;

public class StrokeLineStyle {
    private final java.awt.Color _color;

    StrokeLineStyle(java.awt.Color color) {
        _color = color;
    }
    public java.awt.Color getColor() {
        return _color;
    }
}
