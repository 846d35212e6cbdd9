// Stand-in for the maker's platform class com.ralnoro.graphics.components.FillStyle: a solid fill of a
// graph's data elements.
package com.ralnoro.graphics.components;

public class FillStyle {
    private final java.awt.Color _color;

    FillStyle(java.awt.Color color) {
        _color = color;
    }
    public java.awt.Color getSolidFillColor() {
        return _color;
    }
}
