// Stand-in for the maker's platform class com.ralnoro.report.models.text.ControlCharacter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.text;

public class ControlCharacter extends com.ralnoro.report.models.ReportElement implements com.ralnoro.report.models.text.RichTextElementInterface {
    public boolean isNBSP() {
        return boolProp("nBSP");
    }
    public boolean isNewLine() {
        return boolProp("newLine");
    }
    public boolean isTab() {
        return boolProp("tab");
    }
    public static com.ralnoro.report.models.ReportElement newLineBreak() {
        ControlCharacter c = new ControlCharacter();
        c.prop("character", "lineBreak");
        return c;
    }
    public static Object newTab() {
        ControlCharacter c = new ControlCharacter();
        c.prop("character", "tab");
        return c;
    }
}
