// Stand-in for the maker's platform interface com.ralnoro.prompts.definitions.MutableIntegerDefinitionInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.definitions;

public interface MutableIntegerDefinitionInterface {
    void setMaximum(int a0);
    void setMinimum(int a0);
}
