// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.util.PromptGroupPanelFactory:
// makes the panel of a prompt group inside a prompt properties panel.
package com.ralnoro.prompts.components.webapp.util;

public class PromptGroupPanelFactory {
    public com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel createGroupPanel(com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface a0, com.ralnoro.prompts.components.webapp.visuals.PromptPropertiesPanel a1) {
        return new com.ralnoro.prompts.components.webapp.visuals.PromptGroupPanel(a0);
    }
}
