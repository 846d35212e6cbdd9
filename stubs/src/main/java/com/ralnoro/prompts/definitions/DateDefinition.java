// Stand-in for the maker's platform class com.ralnoro.prompts.definitions.DateDefinition: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.definitions;

public class DateDefinition implements com.ralnoro.prompts.definitions.MutableDateDefinitionInterface {
    public int setDateType(com.ralnoro.util.DateTypes a0) {
        throw new UnsupportedOperationException("DateDefinition.setDateType: not available in this stand-in");
    }
}
