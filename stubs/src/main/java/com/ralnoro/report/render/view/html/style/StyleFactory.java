// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.style.StyleFactory: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.style;

public class StyleFactory {
    public static String getStyleValue(String a0) {
        throw new UnsupportedOperationException("StyleFactory.getStyleValue: not available in this stand-in");
    }
}
