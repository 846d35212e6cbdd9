// Stand-in for the maker's platform class com.ralnoro.prompts.datatypes.values.ValueUtil: the form a
// prompt value is kept and passed on in.
package com.ralnoro.prompts.datatypes.values;

public class ValueUtil {
    public static Object getPersistableValue(Object a0) {
        return a0 instanceof BasePersistedValue ? a0 : new BasePersistedValue(a0);
    }
}
