// Stand-in for the maker's platform class com.ralnoro.framework.webapp.servlet.sanitizers.DefaultCrossSiteScriptingSanitizer: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.framework.webapp.servlet.sanitizers;

public class DefaultCrossSiteScriptingSanitizer extends com.ralnoro.framework.commons.util.Sanitizer {
}
