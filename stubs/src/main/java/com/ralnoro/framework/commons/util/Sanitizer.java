// Stand-in for the maker's platform class com.ralnoro.framework.commons.util.Sanitizer: checks
// request values against a regular expression of forbidden content, and removes what matches.
package com.ralnoro.framework.commons.util;

import java.util.regex.Pattern;

public class Sanitizer {
    private final Pattern _forbidden;

    protected Sanitizer(String forbiddenExpression) {
        _forbidden = Pattern.compile(forbiddenExpression);
    }

    /** Whether the value holds forbidden content; null holds none. */
    public boolean matches(String value) {
        return value != null && _forbidden.matcher(value).find();
    }

    /** The value of the named parameter with its forbidden content removed. */
    public String sanitize(String name, String value) {
        return value == null ? null : _forbidden.matcher(value).replaceAll("");
    }
}
