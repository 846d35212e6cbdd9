// Stand-in for the maker's platform exception com.ralnoro.prompts.InvalidPromptValueException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts;

public class InvalidPromptValueException extends com.ralnoro.prompts.PromptException {
    public InvalidPromptValueException() {
        super();
    }

    public InvalidPromptValueException(String message) {
        super(message);
    }

    public InvalidPromptValueException(Throwable target, String message) {
        super(target, message);
    }
    public InvalidPromptValueException(Object a0, Object a1, java.util.Locale a2, java.util.Collection a3) {
    }
}
