// Stand-in for the maker's platform interface com.ralnoro.prompts.PromptValueChangeListener: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts;

public interface PromptValueChangeListener {
    void promptValueChanged(com.ralnoro.prompts.components.webapp.visuals.model.PromptValueChangeEvent a0);
}
