// Stand-in for the maker's platform interface com.ralnoro.prompts.definitions.MutableDoubleDefinitionInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.definitions;

public interface MutableDoubleDefinitionInterface extends com.ralnoro.prompts.definitions.MutablePromptDefinitionInterface {
    void setMaximum(double a0);
    void setMinimum(double a0);
}
