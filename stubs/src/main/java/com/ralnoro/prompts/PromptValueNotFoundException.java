// Stand-in for the maker's platform exception com.ralnoro.prompts.PromptValueNotFoundException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts;

public class PromptValueNotFoundException extends com.ralnoro.prompts.PromptException {
    public PromptValueNotFoundException() {
        super();
    }

    public PromptValueNotFoundException(String message) {
        super(message);
    }

    public PromptValueNotFoundException(Throwable target, String message) {
        super(target, message);
    }
}
