// Stand-in for the maker's platform interface com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.components.webapp.visuals.model;

public interface PromptGroupPanelModelInterface {
    com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface getEmbeddingPropertiesPanelModel();
    java.util.Locale getLocale();
    java.util.List getPromptComponentModels();
    java.util.List getSubGroupModels();
    boolean isHiddenGroup();
    boolean isModalChoiceGroup();
    boolean isModalGroup();
}
