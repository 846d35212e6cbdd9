// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.util.validators.NumericInputValidator: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans.util.validators;

public class NumericInputValidator {
    public void setValidateContinuous(boolean a0) {
        throw new UnsupportedOperationException("NumericInputValidator.setValidateContinuous: not available in this stand-in");
    }
    public void setValidationFunctionName(String a0) {
        throw new UnsupportedOperationException("NumericInputValidator.setValidationFunctionName: not available in this stand-in");
    }
    public void setValidationMessage(com.ralnoro.text.Message a0) {
        throw new UnsupportedOperationException("NumericInputValidator.setValidationMessage: not available in this stand-in");
    }
    public void setValidationOnChange(boolean a0) {
        throw new UnsupportedOperationException("NumericInputValidator.setValidationOnChange: not available in this stand-in");
    }
}
