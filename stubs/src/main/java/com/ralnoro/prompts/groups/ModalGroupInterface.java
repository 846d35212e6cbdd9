// Stand-in for the maker's platform interface com.ralnoro.prompts.groups.ModalGroupInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.groups;

public interface ModalGroupInterface {
    com.ralnoro.prompts.definitions.PromptDefinitionInterface getChoiceDefinition();
}
