// Stand-in for the maker's platform class com.ralnoro.dataselectors.exceptionhighlighting.BaseExceptionHighlightingSelectorAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.exceptionhighlighting;

public class BaseExceptionHighlightingSelectorAdapter {
    public void addRule(com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface a0) {
        throw new UnsupportedOperationException("BaseExceptionHighlightingSelectorAdapter.addRule: not available in this stand-in");
    }
    public Object getLocale() {
        throw new UnsupportedOperationException("BaseExceptionHighlightingSelectorAdapter.getLocale: not available in this stand-in");
    }
    public java.util.List getRules() {
        throw new UnsupportedOperationException("BaseExceptionHighlightingSelectorAdapter.getRules: not available in this stand-in");
    }
    public java.util.List getSupportedConditions() {
        throw new UnsupportedOperationException("BaseExceptionHighlightingSelectorAdapter.getSupportedConditions: not available in this stand-in");
    }
    public void setAddAutomaticToFontInfo(boolean a0) {
        throw new UnsupportedOperationException("BaseExceptionHighlightingSelectorAdapter.setAddAutomaticToFontInfo: not available in this stand-in");
    }
}
