// Stand-in for the maker's platform class com.ralnoro.graphics.components.GraphStyle: the look of a
// graph. A new one has the default data element styles: twelve series fills of this stand-in's own
// palette, each outlined by a darker line of the same hue.
package com.ralnoro.graphics.components;

public class GraphStyle {
    private static final int[] PALETTE = {
        0x4a7ebb, 0xd9822b, 0x6aa84f, 0xc0504d, 0x8064a2, 0x4bacc6,
        0xf1c232, 0x7f7f7f, 0x9bbb59, 0x1f497d, 0xe06666, 0x76a5af};

    public com.ralnoro.graphics.components.DataElementStyles getDataElementStyles() {
        FillStyle[] fills = new FillStyle[PALETTE.length];
        StrokeLineStyle[] lines = new StrokeLineStyle[PALETTE.length];
        for (int i = 0; i < PALETTE.length; i++) {
            java.awt.Color c = new java.awt.Color(PALETTE[i]);
            fills[i] = new FillStyle(c);
            lines[i] = new StrokeLineStyle(c.darker());
        }
        return new DataElementStyles(fills, lines);
    }
}
