// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.util.validators.RequiredStringValidator: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its properties are kept as set (_beanState).
package com.ralnoro.servlet.tbeans.util.validators;

public class RequiredStringValidator {
    /** The values set on this object, by property name; the getters give them back. */
    protected final java.util.Map<String, Object> _beanState = new java.util.HashMap<>();
    public void setValidateContinuous(boolean a0) {
        _beanState.put("validateContinuous", a0);
    }
    public void setValidationOnChange(boolean a0) {
        _beanState.put("validationOnChange", a0);
    }
}
