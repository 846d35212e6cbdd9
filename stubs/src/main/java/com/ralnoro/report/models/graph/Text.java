// Stand-in for the maker's platform class com.ralnoro.report.models.graph.Text: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

public class Text extends com.ralnoro.report.models.ReportElement {
    public String getFontFamily() {
        return prop("fontFamily");
    }
    public String getFontSize() {
        return prop("fontSize");
    }
    public String getFontStyle() {
        return prop("fontStyle");
    }
    public String getFontWeight() {
        return prop("fontWeight");
    }
    public String getString() {
        return prop("string");
    }
    public String getTextAlign() {
        return prop("textAlign");
    }
    public String getTextColor() {
        return prop("textColor");
    }
    public boolean getTextVisible() {
        return boolProp("textVisible");
    }
    public void setFontFamily(String a0) {
        prop("fontFamily", a0);
    }
    public void setFontSize(String a0) {
        prop("fontSize", a0);
    }
    public void setFontStyle(String a0) {
        prop("fontStyle", a0);
    }
    public void setFontWeight(String a0) {
        prop("fontWeight", a0);
    }
    public void setString(String a0) {
        prop("string", a0);
    }
    public void setTextAlign(String a0) {
        prop("textAlign", a0);
    }
    public void setTextColor(String a0) {
        prop("textColor", a0);
    }
    public void setTextVisible(boolean a0) {
        prop("textVisible", a0);
    }
}
