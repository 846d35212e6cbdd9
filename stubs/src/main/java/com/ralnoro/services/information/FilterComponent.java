// Stand-in for the maker's platform class com.ralnoro.services.information.FilterComponent: one
// attribute condition of a filter.
package com.ralnoro.services.information;

public class FilterComponent {
    /** Condition: the attribute equals the value. */
    public static final int EQUALS = 0;

    private final String _attribute;
    private final int _condition;
    private final String _value;

    /** Sub-conditions of a compound component, and how they combine: 0 all of them, 1 any. */
    private final java.util.List<FilterComponent> _components = new java.util.ArrayList<FilterComponent>();
    private int _aggregation;

    /** A compound component: it holds the conditions added to it. */
    public FilterComponent() {
        this(null, EQUALS, null);
    }

    public FilterComponent(String attribute, int condition, String value) {
        _attribute = attribute;
        _condition = condition;
        _value = value;
    }

    boolean accept(java.util.Map<String, String> attributes) {
        if (_attribute == null) {
            for (FilterComponent c : _components) {
                if (c.accept(attributes) == (_aggregation == 1)) {
                    return _aggregation == 1;
                }
            }
            return _aggregation != 1;
        }
        String v = attributes.get(_attribute);
        if (_condition != EQUALS) {
            throw new IllegalArgumentException("Unknown condition " + _condition);
        }
        return _value == null ? v == null : _value.equals(v);
    }

    public void addComponent(com.ralnoro.services.information.FilterComponent a0) {
        _components.add(a0);
    }

    public void setAggregation(int a0) {
        _aggregation = a0;
    }
}
