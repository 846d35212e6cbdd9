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
    /** The value a1 of the prompt a0 is not valid for the reasons a3. */
    public InvalidPromptValueException(Object a0, Object a1, java.util.Locale a2, java.util.Collection a3) {
        super(a3 == null ? "The value " + a1 + " is not valid." : String.join(" ", (java.util.Collection<String>) (java.util.Collection) a3.stream().map(String::valueOf).collect(java.util.stream.Collectors.toList())));
    }
}
