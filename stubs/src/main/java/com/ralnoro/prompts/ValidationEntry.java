// Stand-in for the maker's platform class com.ralnoro.prompts.ValidationEntry: one reason a prompt
// value is not valid (a code and its message).
package com.ralnoro.prompts;

public class ValidationEntry {
    private final long _code;
    private final String _message;

    public ValidationEntry(long a0, String a1) {
        _code = a0;
        _message = a1;
    }
    public ValidationEntry() {
        this(0L, null);
    }
    public String getMessage() {
        return _message;
    }
    public String toString() {
        return _message;
    }
}
