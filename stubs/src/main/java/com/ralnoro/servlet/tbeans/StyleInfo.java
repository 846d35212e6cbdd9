// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.StyleInfo: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans;

public class StyleInfo {
    public StyleInfo(String a0) {
    }
    public StyleInfo() {
    }
    public StyleInfo(String a0, String a1) {
    }
    public String getClassid() {
        throw new UnsupportedOperationException("StyleInfo.getClassid: not available in this stand-in");
    }
    public String getStyle() {
        throw new UnsupportedOperationException("StyleInfo.getStyle: not available in this stand-in");
    }
    public void setClassid(String a0) {
        throw new UnsupportedOperationException("StyleInfo.setClassid: not available in this stand-in");
    }
    public void setStyle(String a0) {
        throw new UnsupportedOperationException("StyleInfo.setStyle: not available in this stand-in");
    }
}
