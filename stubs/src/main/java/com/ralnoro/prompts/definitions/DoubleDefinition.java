// Stand-in for the maker's platform class com.ralnoro.prompts.definitions.DoubleDefinition: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.definitions;

public class DoubleDefinition implements com.ralnoro.prompts.definitions.MutableDoubleDefinitionInterface {
    public void setMaximum(double a0) {
        throw new UnsupportedOperationException("DoubleDefinition.setMaximum: not available in this stand-in");
    }
    public void setMinimum(double a0) {
        throw new UnsupportedOperationException("DoubleDefinition.setMinimum: not available in this stand-in");
    }
}
