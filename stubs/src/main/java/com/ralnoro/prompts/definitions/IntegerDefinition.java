// Stand-in for the maker's platform class com.ralnoro.prompts.definitions.IntegerDefinition: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.definitions;

public class IntegerDefinition implements com.ralnoro.prompts.definitions.MutableIntegerDefinitionInterface {
    public void setMaximum(int a0) {
        throw new UnsupportedOperationException("IntegerDefinition.setMaximum: not available in this stand-in");
    }
    public void setMinimum(int a0) {
        throw new UnsupportedOperationException("IntegerDefinition.setMinimum: not available in this stand-in");
    }
}
