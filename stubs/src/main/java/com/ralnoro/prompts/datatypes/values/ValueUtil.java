// Stand-in for the maker's platform class com.ralnoro.prompts.datatypes.values.ValueUtil: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.prompts.datatypes.values;

public class ValueUtil {
    public static Object getPersistableValue(Object a0) {
        throw new UnsupportedOperationException("ValueUtil.getPersistableValue: not available in this stand-in");
    }
}
