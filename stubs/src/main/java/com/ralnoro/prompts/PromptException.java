// Stand-in for the maker's platform exception com.ralnoro.prompts.PromptException: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts;

public class PromptException extends com.ralnoro.util.ChainedException {
    public PromptException() {
        super();
    }

    public PromptException(String message) {
        super(message);
    }

    public PromptException(Throwable target, String message) {
        super(target, message);
    }
}
