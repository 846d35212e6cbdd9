// Stand-in for the maker's platform class com.ralnoro.util.LocalizableString: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.util;

public class LocalizableString {
    public String getText(java.util.Locale a0) {
        throw new UnsupportedOperationException("LocalizableString.getText: not available in this stand-in");
    }
    public void setText(String a0, java.util.Locale a1) {
        throw new UnsupportedOperationException("LocalizableString.setText: not available in this stand-in");
    }
}
