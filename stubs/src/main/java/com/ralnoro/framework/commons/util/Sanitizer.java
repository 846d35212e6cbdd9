// Stand-in for the maker's platform class com.ralnoro.framework.commons.util.Sanitizer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.framework.commons.util;

public class Sanitizer {
    public boolean matches(String a0) {
        throw new UnsupportedOperationException("Sanitizer.matches: not available in this stand-in");
    }
    public String sanitize(String a0, String a1) {
        throw new UnsupportedOperationException("Sanitizer.sanitize: not available in this stand-in");
    }
}
