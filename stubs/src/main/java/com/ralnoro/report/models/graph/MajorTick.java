// Stand-in for the maker's platform class com.ralnoro.report.models.graph.MajorTick: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.graph;

/** An axis's major tick marks: a line style. */
public class MajorTick extends com.ralnoro.report.models.graph.Line {
}
