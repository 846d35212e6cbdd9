// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.graphics.BaseGraphics: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.graphics;

public class BaseGraphics {
    public java.awt.Dimension getSize() {
        throw new UnsupportedOperationException("BaseGraphics.getSize: not available in this stand-in");
    }
    public void setSize(int a0, int a1) {
        throw new UnsupportedOperationException("BaseGraphics.setSize: not available in this stand-in");
    }
}
