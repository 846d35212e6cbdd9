// Stand-in for the maker's platform interface com.ralnoro.report.render.view.html.hints.ReportElementChangeHintInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render.view.html.hints;

public interface ReportElementChangeHintInterface {
    boolean hasLayoutChanged();
    boolean hasPresentationRuleChanged();
    boolean hasStructureChanged();
    boolean hasStyleChanged();
    boolean isProcessed();
    boolean isQueryRefreshNeeded();
}
