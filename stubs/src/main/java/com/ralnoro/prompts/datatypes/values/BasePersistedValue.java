// Stand-in for the maker's platform class com.ralnoro.prompts.datatypes.values.BasePersistedValue: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.datatypes.values;

public class BasePersistedValue {
    public Object getValue() {
        throw new UnsupportedOperationException("BasePersistedValue.getValue: not available in this stand-in");
    }
}
