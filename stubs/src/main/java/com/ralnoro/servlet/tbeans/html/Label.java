// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.Label: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.html;

public class Label extends com.ralnoro.servlet.tbeans.BaseLabel {
    public void setEncodeText(boolean a0) {
        throw new UnsupportedOperationException("Label.setEncodeText: not available in this stand-in");
    }
    public void setFor(Object a0) {
        throw new UnsupportedOperationException("Label.setFor: not available in this stand-in");
    }
    public void setId(String a0) {
        throw new UnsupportedOperationException("Label.setId: not available in this stand-in");
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        throw new UnsupportedOperationException("Label.setStyleInfo: not available in this stand-in");
    }
    public void setText(String a0) {
        throw new UnsupportedOperationException("Label.setText: not available in this stand-in");
    }
}
