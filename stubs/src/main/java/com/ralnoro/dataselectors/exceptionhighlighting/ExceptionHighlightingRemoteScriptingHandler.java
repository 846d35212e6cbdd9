// Stand-in for the maker's platform class com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRemoteScriptingHandler: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.dataselectors.exceptionhighlighting;

public class ExceptionHighlightingRemoteScriptingHandler {
    public ExceptionHighlightingRemoteScriptingHandler(Object a0) {
    }
    public ExceptionHighlightingRemoteScriptingHandler() {
    }
    public static String convertLocaleValue(String a0, java.util.Locale a1, Object a2) throws com.ralnoro.rpf.exception.ParseException {
        throw new UnsupportedOperationException("ExceptionHighlightingRemoteScriptingHandler.convertLocaleValue: not available in this stand-in");
    }
    public java.util.Map process() {
        throw new UnsupportedOperationException("ExceptionHighlightingRemoteScriptingHandler.process: not available in this stand-in");
    }
}
