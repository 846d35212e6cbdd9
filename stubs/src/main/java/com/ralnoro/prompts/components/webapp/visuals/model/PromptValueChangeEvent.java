// Stand-in for the maker's platform class com.ralnoro.prompts.components.webapp.visuals.model.PromptValueChangeEvent: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.components.webapp.visuals.model;

public class PromptValueChangeEvent implements com.ralnoro.prompts.PromptValueChangeEventInterface {
    public PromptValueChangeEvent(Object a0, Object a1, Object a2) {
    }
    public PromptValueChangeEvent() {
    }
    public com.ralnoro.prompts.definitions.PromptDefinitionInterface getPromptDefinition() {
        throw new UnsupportedOperationException("PromptValueChangeEvent.getPromptDefinition: not available in this stand-in");
    }
}
