// Stand-in for the maker's platform interface com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.definitions;

public interface MutablePromptDefinitionInterface {
    void clearDefaultValue();
    com.ralnoro.util.MutableUserInfoInterface getMutableUserInfo();
    void setDefaultValue(Object a0);
    void setPromptDescriptions(com.ralnoro.util.LocalizableString a0);
    void setPromptLabels(com.ralnoro.util.LocalizableString a0);
    void setPromptName(Object a0);
}
