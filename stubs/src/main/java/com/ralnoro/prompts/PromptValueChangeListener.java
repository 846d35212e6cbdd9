// Stand-in for the maker's platform interface com.ralnoro.prompts.PromptValueChangeListener: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts;

public interface PromptValueChangeListener extends java.util.EventListener {
    void promptValueChanged(com.ralnoro.prompts.PromptValueChangeEventInterface a0);
}
