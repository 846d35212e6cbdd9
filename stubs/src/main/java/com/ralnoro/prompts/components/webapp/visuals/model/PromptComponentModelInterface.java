// Stand-in for the maker's platform interface com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.components.webapp.visuals.model;

public interface PromptComponentModelInterface {
    void commitValue();
    com.ralnoro.prompts.DynamicPromptValueContextInterface getDynamicPromptValuesContext();
    java.util.Locale getLocale();
    com.ralnoro.prompts.definitions.PromptDefinitionInterface getPromptDefinition();
    java.util.List getPromptDefinitionCombinations();
    Object getPromptValue();
    String getPromptValueAsString();
    java.util.Collection getPromptViewFilterExpressions();
    com.ralnoro.util.ValueItem[] getSelectionChoices();
    javax.swing.tree.TreeModel getSelectionChoicesAsTree();
    boolean isChoicePrompt();
    boolean isDynamicChoicePrompt();
    void loadDynamicChoices();
    void resetToDefaultValues();
    void setPromptValue(Object a0);
    void validateValue();
}
