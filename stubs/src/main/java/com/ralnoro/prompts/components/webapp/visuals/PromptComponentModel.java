// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.visuals.PromptComponentModel: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.components.webapp.visuals;

public class PromptComponentModel {
    public com.ralnoro.prompts.definitions.PromptDefinitionInterface getPromptDefinition() {
        throw new UnsupportedOperationException("PromptComponentModel.getPromptDefinition: not available in this stand-in");
    }
}
