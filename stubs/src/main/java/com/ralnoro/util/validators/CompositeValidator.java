// Stand-in for the maker's platform class com.ralnoro.util.validators.CompositeValidator: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.util.validators;

public class CompositeValidator {
    public void addValidator(com.ralnoro.servlet.tbeans.util.validators.NumericInputValidator a0) {
        throw new UnsupportedOperationException("CompositeValidator.addValidator: not available in this stand-in");
    }
    public void addValidator(com.ralnoro.servlet.tbeans.util.validators.RequiredStringValidator a0) {
        throw new UnsupportedOperationException("CompositeValidator.addValidator: not available in this stand-in");
    }
}
