// Stand-in for the maker's platform class com.ralnoro.servlet.tbeans.TemplateSupport: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.servlet.tbeans;

public class TemplateSupport {
    public static void clearTemplateCache() {
        throw new UnsupportedOperationException("TemplateSupport.clearTemplateCache: not available in this stand-in");
    }
}
