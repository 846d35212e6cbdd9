// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.util.PromptGroupPanelFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.components.webapp.util;

public class PromptGroupPanelFactory {
    public com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel createGroupPanel(com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface a0, com.ralnoro.prompts.components.webapp.visuals.PromptPropertiesPanel a1) {
        throw new UnsupportedOperationException("PromptGroupPanelFactory.createGroupPanel: not available in this stand-in");
    }
}
