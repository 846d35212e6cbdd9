// Stand-in for the maker's platform interface com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.components.webapp.visuals.model;

public interface PromptPropertiesPanelModelInterface {
    java.util.Locale getLocale();
    com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface getRootGroupModel();
}
