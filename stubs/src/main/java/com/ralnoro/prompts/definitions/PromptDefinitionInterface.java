// Stand-in for the maker's platform interface com.ralnoro.prompts.definitions.PromptDefinitionInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.definitions;

public interface PromptDefinitionInterface {
    Object getDefaultValue();
    java.util.Collection getDependentPrompts(java.util.Locale a0, Object a1);
    com.ralnoro.datatypes.DataTypeInterface getPromptDataType();
    String getPromptDescription(java.util.Locale a0);
    String getPromptLabel(java.util.Locale a0);
    com.ralnoro.util.LocalizableString getPromptLabels();
    String getPromptName();
    java.util.Collection getPromptValueValidationErrors(Object a0, java.util.Locale a1);
    com.ralnoro.util.UserInfoInterface getUserInfo();
    boolean isDefaultValueSet();
    boolean isFixed();
    boolean isHidden();
    boolean isRequired();
    java.util.List validateDefinition(java.util.Locale a0);
}
