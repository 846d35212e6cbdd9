// Stand-in for the maker's platform class com.ralnoro.services.information.FilterComponent: one
// attribute condition of a filter.
package com.ralnoro.services.information;

public class FilterComponent {
    /** Condition: the attribute equals the value. */
    public static final int EQUALS = 0;

    private final String _attribute;
    private final int _condition;
    private final String _value;

    public FilterComponent(String attribute, int condition, String value) {
        _attribute = attribute;
        _condition = condition;
        _value = value;
    }

    boolean accept(java.util.Map<String, String> attributes) {
        String v = attributes.get(_attribute);
        if (_condition != EQUALS) {
            throw new IllegalArgumentException("Unknown condition " + _condition);
        }
        return _value == null ? v == null : _value.equals(v);
    }

    public void addComponent(com.ralnoro.services.information.FilterComponent a0) {
        throw new UnsupportedOperationException("FilterComponent.addComponent: not available in this stand-in");
    }

    public void setAggregation(int a0) {
        throw new UnsupportedOperationException("FilterComponent.setAggregation: not available in this stand-in");
    }
}
