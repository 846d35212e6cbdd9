// Stand-in for the maker's platform interface com.ralnoro.prompts.definitions.TextDefinitionInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.definitions;

public interface TextDefinitionInterface extends com.ralnoro.prompts.definitions.PromptDefinitionInterface {
    String getHint(java.util.Locale a0);
    int getMaximumLength();
    int getMinimumLength();
    boolean isAllowMultipleLines();
}
