// Stand-in for the maker's platform class com.ralnoro.util.LocalizableString: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A text per locale.
package com.ralnoro.util;

public class LocalizableString {
    private final java.util.Map<java.util.Locale, String> _texts = new java.util.LinkedHashMap<>();

    /** The text of the locale, else the first one set (or null). */
    public String getText(java.util.Locale a0) {
        String text = _texts.get(a0);
        return text != null || _texts.isEmpty() ? text : _texts.values().iterator().next();
    }
    public void setText(String a0, java.util.Locale a1) {
        _texts.put(a1, a0);
    }
}
