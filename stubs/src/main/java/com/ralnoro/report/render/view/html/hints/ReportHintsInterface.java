// Stand-in for the maker's platform interface com.ralnoro.report.render.view.html.hints.ReportHintsInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render.view.html.hints;

public interface ReportHintsInterface {
    com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface getChangeHint(com.ralnoro.report.models.ReportElement a0);
}
