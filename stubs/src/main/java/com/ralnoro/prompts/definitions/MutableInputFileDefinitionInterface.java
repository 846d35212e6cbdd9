// Stand-in for the maker's platform interface com.ralnoro.prompts.definitions.MutableInputFileDefinitionInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.definitions;

public interface MutableInputFileDefinitionInterface {
    void setDefaultValue(com.ralnoro.models.FileLocation a0);
    void setPromptName(String a0);
    void setRequired(boolean a0);
}
