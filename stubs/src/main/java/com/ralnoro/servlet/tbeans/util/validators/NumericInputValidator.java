// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.util.validators.NumericInputValidator: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.util.validators;

public class NumericInputValidator {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public void setValidateContinuous(boolean a0) {
        _beanState.put("validateContinuous", a0);
    }
    public void setValidationFunctionName(String a0) {
        _beanState.put("validationFunctionName", a0);
    }
    public void setValidationMessage(com.ralnoro.text.Message a0) {
        _beanState.put("validationMessage", a0);
    }
    public void setValidationOnChange(boolean a0) {
        _beanState.put("validationOnChange", a0);
    }
}
