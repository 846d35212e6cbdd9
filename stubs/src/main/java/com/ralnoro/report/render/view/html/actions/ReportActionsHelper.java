// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.actions.ReportActionsHelper: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html.actions;

public class ReportActionsHelper {
    public static com.ralnoro.actionprovider.HttpAction createReportAction(com.ralnoro.report.models.actions.URLAction a0, com.ralnoro.report.models.DataViewElement a1, Object a2) {
        throw new UnsupportedOperationException("ReportActionsHelper.createReportAction: not available in this stand-in");
    }
}
