// Stand-in for the maker's platform interface com.ralnoro.report.render.RenderContextInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render;

public interface RenderContextInterface {
}
