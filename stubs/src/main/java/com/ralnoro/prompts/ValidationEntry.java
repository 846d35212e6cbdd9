// Stand-in for the maker's platform class com.ralnoro.prompts.ValidationEntry: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts;

public class ValidationEntry {
    public ValidationEntry(long a0, String a1) {
    }
    public ValidationEntry() {
    }
    public String getMessage() {
        throw new UnsupportedOperationException("ValidationEntry.getMessage: not available in this stand-in");
    }
}
