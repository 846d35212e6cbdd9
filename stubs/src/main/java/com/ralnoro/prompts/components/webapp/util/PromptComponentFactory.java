// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.util.PromptComponentFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.components.webapp.util;

public class PromptComponentFactory {
    public com.ralnoro.prompts.components.webapp.visuals.PromptComponent createComponent(com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface a0, com.ralnoro.prompts.DynamicPromptValueContextInterface a1, com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel a2) {
        throw new UnsupportedOperationException("PromptComponentFactory.createComponent: not available in this stand-in");
    }
}
