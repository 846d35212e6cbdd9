// Stand-in for the maker's platform interface com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.components.webapp.visuals.model;

public interface PromptComponentModelInterface {
    void commitValue() throws Exception;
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
    void loadDynamicChoices() throws Exception;
    void resetToDefaultValues() throws com.ralnoro.prompts.InvalidPromptValueException;
    void setPromptValue(Object a0) throws com.ralnoro.prompts.InvalidPromptValueException;
    void validateValue() throws Exception;
}
