// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Text: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.graph;

public class Text {
    public String getFontFamily() {
        throw new UnsupportedOperationException("Text.getFontFamily: not available in this stand-in");
    }
    public String getFontSize() {
        throw new UnsupportedOperationException("Text.getFontSize: not available in this stand-in");
    }
    public String getFontStyle() {
        throw new UnsupportedOperationException("Text.getFontStyle: not available in this stand-in");
    }
    public String getFontWeight() {
        throw new UnsupportedOperationException("Text.getFontWeight: not available in this stand-in");
    }
    public String getString() {
        throw new UnsupportedOperationException("Text.getString: not available in this stand-in");
    }
    public String getTextAlign() {
        throw new UnsupportedOperationException("Text.getTextAlign: not available in this stand-in");
    }
    public String getTextColor() {
        throw new UnsupportedOperationException("Text.getTextColor: not available in this stand-in");
    }
    public boolean getTextVisible() {
        throw new UnsupportedOperationException("Text.getTextVisible: not available in this stand-in");
    }
    public void setFontFamily(String a0) {
        throw new UnsupportedOperationException("Text.setFontFamily: not available in this stand-in");
    }
    public void setFontSize(String a0) {
        throw new UnsupportedOperationException("Text.setFontSize: not available in this stand-in");
    }
    public void setFontStyle(String a0) {
        throw new UnsupportedOperationException("Text.setFontStyle: not available in this stand-in");
    }
    public void setFontWeight(String a0) {
        throw new UnsupportedOperationException("Text.setFontWeight: not available in this stand-in");
    }
    public void setString(String a0) {
        throw new UnsupportedOperationException("Text.setString: not available in this stand-in");
    }
    public void setTextAlign(String a0) {
        throw new UnsupportedOperationException("Text.setTextAlign: not available in this stand-in");
    }
    public void setTextColor(String a0) {
        throw new UnsupportedOperationException("Text.setTextColor: not available in this stand-in");
    }
    public void setTextVisible(boolean a0) {
        throw new UnsupportedOperationException("Text.setTextVisible: not available in this stand-in");
    }
}
