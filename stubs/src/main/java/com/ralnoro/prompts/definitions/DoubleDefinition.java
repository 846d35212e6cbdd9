// Stand-in for the maker's platform class com.ralnoro.prompts.definitions.DoubleDefinition: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A number prompt (BaseDefinition) with its lowest and highest value (unbounded when not set); its values are Doubles
// (a text value is read as a number).
package com.ralnoro.prompts.definitions;

public class DoubleDefinition extends BaseDefinition implements com.ralnoro.prompts.definitions.MutableDoubleDefinitionInterface,
        com.ralnoro.prompts.definitions.DoubleDefinitionInterface {
    private double _minimum = -Double.MAX_VALUE;
    private double _maximum = Double.MAX_VALUE;
    private final com.ralnoro.datatypes.DataTypeInterface _type = new Type(java.sql.Types.DOUBLE, 2);

    Object typed(Object value, java.util.Locale locale) {
        try {
            double d = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(String.valueOf(value).trim());
            return d < _minimum || d > _maximum ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }
    public com.ralnoro.datatypes.DataTypeInterface getPromptDataType() {
        return _type;
    }
    public double getMaximum() {
        return _maximum;
    }
    public double getMinimum() {
        return _minimum;
    }
    public void setMaximum(double a0) {
        _maximum = a0;
    }
    public void setMinimum(double a0) {
        _minimum = a0;
    }
}
