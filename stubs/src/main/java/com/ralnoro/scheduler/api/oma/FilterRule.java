// Stand-in for the maker's platform class com.ralnoro.scheduler.api.oma.FilterRule: one condition
// on a flow attribute (condition 0: equals).
package com.ralnoro.scheduler.api.oma;

import java.util.Properties;

public class FilterRule {
    private final String _column;
    private final int _condition;
    private final String _value;

    public FilterRule(String column, int condition, String value) {
        _column = column;
        _condition = condition;
        _value = value;
    }

    boolean accept(Properties flow) {
        if (_condition != 0) {
            throw new IllegalArgumentException("Unknown condition " + _condition);
        }
        return _value != null && _value.equals(flow.getProperty(_column));
    }
}
