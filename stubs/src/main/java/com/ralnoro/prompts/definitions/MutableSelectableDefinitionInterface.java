// Stand-in for the maker's platform interface com.ralnoro.prompts.definitions.MutableSelectableDefinitionInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.definitions;

public interface MutableSelectableDefinitionInterface {
    int getMinimumValueCount();
    void setMaximumValueCount(int a0);
    void setMinimumValueCount(int a0);
}
