// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.visuals.PromptPropertiesPanel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.components.webapp.visuals;

public class PromptPropertiesPanel {
    public PromptPropertiesPanel(com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface a0) {
    }
    public PromptPropertiesPanel() {
    }
    public Object getLocale() {
        throw new UnsupportedOperationException("PromptPropertiesPanel.getLocale: not available in this stand-in");
    }
}
