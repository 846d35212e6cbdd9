// Stand-in for the maker's platform interface com.ralnoro.prompts.definitions.MutableValueProviderDefinitionInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.prompts.definitions;

public interface MutableValueProviderDefinitionInterface {
    void setValueProvider(Object a0);
}
