// Stand-in for the maker's platform interface com.ralnoro.report.render.view.html.style.StyleFormatter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render.view.html.style;

public interface StyleFormatter {
}
