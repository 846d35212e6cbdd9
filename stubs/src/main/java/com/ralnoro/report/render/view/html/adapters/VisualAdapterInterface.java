// Stand-in for the maker's platform interface com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render.view.html.adapters;

public interface VisualAdapterInterface {
    String getAdapterId();
    com.ralnoro.report.render.view.html.adapters.VisualAdapterInterface getParent();
    com.ralnoro.report.render.view.html.ReportSession getReportSession();
    com.ralnoro.report.models.ViewElement getViewElement();
}
