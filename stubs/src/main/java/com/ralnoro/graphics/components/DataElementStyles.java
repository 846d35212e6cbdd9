// Stand-in for the maker's platform class com.ralnoro.graphics.components.DataElementStyles: the fills
// and lines of a graph's data elements, one of each per series, in order.
package com.ralnoro.graphics.components;

public class DataElementStyles {
    private final FillStyle[] _fills;
    private final StrokeLineStyle[] _lines;

    DataElementStyles(FillStyle[] fills, StrokeLineStyle[] lines) {
        _fills = fills;
        _lines = lines;
    }
    public com.ralnoro.graphics.components.FillStyle[] getFillStyles() {
        return _fills.clone();
    }
    public com.ralnoro.graphics.components.StrokeLineStyle[] getLineStyles() {
        return _lines.clone();
    }
}
