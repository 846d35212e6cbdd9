// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.form.html.TextEntry: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.form.html;

public class TextEntry {
    public void setSize(int a0) {
        throw new UnsupportedOperationException("TextEntry.setSize: not available in this stand-in");
    }
}
