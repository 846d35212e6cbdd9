// Stand-in for the maker's platform class com.ralnoro.report.models.text.ControlCharacter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.text;

public class ControlCharacter {
    public boolean isNBSP() {
        throw new UnsupportedOperationException("ControlCharacter.isNBSP: not available in this stand-in");
    }
    public boolean isNewLine() {
        throw new UnsupportedOperationException("ControlCharacter.isNewLine: not available in this stand-in");
    }
    public boolean isTab() {
        throw new UnsupportedOperationException("ControlCharacter.isTab: not available in this stand-in");
    }
    public static com.ralnoro.report.models.ReportElement newLineBreak() {
        throw new UnsupportedOperationException("ControlCharacter.newLineBreak: not available in this stand-in");
    }
    public static Object newTab() {
        throw new UnsupportedOperationException("ControlCharacter.newTab: not available in this stand-in");
    }
}
