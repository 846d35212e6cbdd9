// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.ReportSession: what the
// adapters of one HTML view share: the view's configuration (action provider, locale, report hints) and
// the report model whose query connector runs their queries.
package com.ralnoro.report.render.view.html;

public class ReportSession {
    private final HtmlViewConfiguration _config;
    private final com.ralnoro.report.render.models.ReportModel _model;

    public ReportSession(HtmlViewConfiguration config, com.ralnoro.report.render.models.ReportModel model) {
        _config = config;
        _model = model;
    }

    public com.ralnoro.actionprovider.HttpActionProvider getActionProvider() {
        return _config.getActionProvider();
    }
    public java.util.Locale getLocale() {
        return _config.getLocale();
    }
    public com.ralnoro.report.render.view.html.hints.ReportHintsInterface getReportHints() {
        return (com.ralnoro.report.render.view.html.hints.ReportHintsInterface) _config.getReportHints();
    }
    public HtmlViewConfiguration getConfiguration() {
        return _config;
    }
    public com.ralnoro.report.render.models.ReportModel getReportModel() {
        return _model;
    }
}
