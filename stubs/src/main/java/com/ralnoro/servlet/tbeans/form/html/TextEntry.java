// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.TextEntry: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form.html;

public class TextEntry extends com.ralnoro.servlet.tbeans.form.BaseTextEntry {
    public int getSize() {
        throw new UnsupportedOperationException("TextEntry.getSize: not available in this stand-in");
    }
    public void setOnKeyPress(String a0) {
        throw new UnsupportedOperationException("TextEntry.setOnKeyPress: not available in this stand-in");
    }
    public void setOnMouseOver(String a0) {
        throw new UnsupportedOperationException("TextEntry.setOnMouseOver: not available in this stand-in");
    }
    public void setSize(int a0) {
        throw new UnsupportedOperationException("TextEntry.setSize: not available in this stand-in");
    }
    public void setStyleInfo(com.ralnoro.servlet.tbeans.StyleInfo a0) {
        throw new UnsupportedOperationException("TextEntry.setStyleInfo: not available in this stand-in");
    }
    public void setText(Object a0) {
        throw new UnsupportedOperationException("TextEntry.setText: not available in this stand-in");
    }
    public void setText(String a0) {
        throw new UnsupportedOperationException("TextEntry.setText: not available in this stand-in");
    }
}
