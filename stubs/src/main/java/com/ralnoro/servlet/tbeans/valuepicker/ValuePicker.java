// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.valuepicker.ValuePicker: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.valuepicker;

public class ValuePicker {
    public static final com.ralnoro.servlet.tbeans.valuepicker.ValuePicker VALUEPICKER_CUSTOM_VALUE = new com.ralnoro.servlet.tbeans.valuepicker.ValuePicker();
    public ValuePicker() {
    }
    public com.ralnoro.servlet.tbeans.TransformationInterface getComponent(com.ralnoro.servlet.tbeans.valuepicker.ValuePicker a0) {
        throw new UnsupportedOperationException("ValuePicker.getComponent: not available in this stand-in");
    }
    public void setTemplateKey(String a0) {
        throw new UnsupportedOperationException("ValuePicker.setTemplateKey: not available in this stand-in");
    }
}
