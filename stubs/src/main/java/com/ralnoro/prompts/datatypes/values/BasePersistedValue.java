// Stand-in for the maker's platform class com.ralnoro.prompts.datatypes.values.BasePersistedValue: a
// prompt value in the form it is kept and passed on (e.g. in a link to a report): the value itself.
package com.ralnoro.prompts.datatypes.values;

public class BasePersistedValue {
    private final Object _value;

    public BasePersistedValue(Object value) {
        _value = value;
    }
    public Object getValue() {
        return _value;
    }
}
