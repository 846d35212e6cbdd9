// Stand-in for the maker's platform interface com.ralnoro.prompts.definitions.MutableTextDefinitionInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.definitions;

public interface MutableTextDefinitionInterface extends com.ralnoro.prompts.definitions.PromptDefinitionInterface, com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface {
    com.ralnoro.util.SupportedSpecialValues getSupportedSpecialValues();
    void setAllowMultipleLines(boolean a0);
    void setDefaultValue(Object a0);
    void setDefaultValue(String a0);
    void setFixed(boolean a0);
    void setHint(String a0, java.util.Locale a1);
    void setHints(com.ralnoro.util.LocalizableString a0);
    void setMaximumLength(int a0);
    void setMinimumLength(int a0);
    void setPromptName(String a0);
    void setSupportedSpecialValues(com.ralnoro.util.SupportedSpecialValues a0);
}
