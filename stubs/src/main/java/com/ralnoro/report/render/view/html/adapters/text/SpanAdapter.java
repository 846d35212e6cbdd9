// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.adapters.text.SpanAdapter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.adapters.text;

public class SpanAdapter extends com.ralnoro.report.render.view.html.adapters.text.TextAdapter {
}
