// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.html.FontPicker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.html;

public class FontPicker {
    public Object getComponent(String a0) {
        throw new UnsupportedOperationException("FontPicker.getComponent: not available in this stand-in");
    }
    public com.ralnoro.servlet.tbeans.remotefileselector2.Model getModel() {
        throw new UnsupportedOperationException("FontPicker.getModel: not available in this stand-in");
    }
}
