// Stand-in for the maker's platform class
// com.ralnoro.framework.webapp.servlet.sanitizers.DefaultCrossSiteScriptingSanitizer: the
// sanitizer against cross-site scripting: markup tags (a '<' that opens an element, end tag,
// comment or declaration), script URLs and CSS expressions.
package com.ralnoro.framework.webapp.servlet.sanitizers;

public class DefaultCrossSiteScriptingSanitizer extends com.ralnoro.framework.commons.util.Sanitizer {
    public DefaultCrossSiteScriptingSanitizer() {
        super("(?i)<\\s*[a-z/!?][^>]*>?|(java|vb)script\\s*:|expression\\s*\\(");
    }
}
