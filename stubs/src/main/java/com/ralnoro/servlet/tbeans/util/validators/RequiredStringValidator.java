// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.util.validators.RequiredStringValidator: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.util.validators;

public class RequiredStringValidator {
    public void setValidateContinuous(boolean a0) {
        throw new UnsupportedOperationException("RequiredStringValidator.setValidateContinuous: not available in this stand-in");
    }
    public void setValidationOnChange(boolean a0) {
        throw new UnsupportedOperationException("RequiredStringValidator.setValidationOnChange: not available in this stand-in");
    }
}
