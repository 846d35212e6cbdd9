// Stand-in for the maker's platform class com.ralnoro.util.validators.Validator: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.util.validators;

public class Validator {
    public Object setValidationMessage(com.ralnoro.text.Message a0) {
        throw new UnsupportedOperationException("Validator.setValidationMessage: not available in this stand-in");
    }
}
