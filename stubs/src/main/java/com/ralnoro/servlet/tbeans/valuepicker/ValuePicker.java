// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.valuepicker.ValuePicker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.valuepicker;

public class ValuePicker {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public static final com.ralnoro.servlet.tbeans.valuepicker.ValuePicker VALUEPICKER_CUSTOM_VALUE = new com.ralnoro.servlet.tbeans.valuepicker.ValuePicker();
    public ValuePicker() {
    }
    public void setTemplateKey(String a0) {
        _beanState.put("templateKey", a0);
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(com.ralnoro.servlet.tbeans.valuepicker.ValuePicker a0) {
        throw new UnsupportedOperationException("ValuePicker.getComponent: not available in this stand-in");
    }
}
