// Stand-in for the maker's platform class com.ralnoro.report.render.view.ViewFactory: makes the view that
// draws a report model: an HtmlView for an HTML configuration. PDF views are not drawn by this stand-in.
package com.ralnoro.report.render.view;

public class ViewFactory {
    private static final ViewFactory _instance = new ViewFactory();

    public static com.ralnoro.report.render.view.ViewFactory getInstance() {
        return _instance;
    }
    public com.ralnoro.report.render.view.ViewInterface newView(com.ralnoro.report.render.models.ReportModelInterface a0, com.ralnoro.report.render.view.ViewConfigurationInterface a1) {
        if (a1 instanceof com.ralnoro.report.render.view.html.HtmlViewConfiguration) {
            return newView(a0, (com.ralnoro.report.render.view.html.HtmlViewConfiguration) a1);
        }
        throw new UnsupportedOperationException("ViewFactory.newView: only HTML views are drawn by this stand-in, not " + a1);
    }
    public com.ralnoro.report.render.view.ViewInterface newView(com.ralnoro.report.render.models.ReportModelInterface a0, com.ralnoro.report.render.view.html.HtmlViewConfiguration a1) {
        return new com.ralnoro.report.render.view.html.HtmlView((com.ralnoro.report.render.models.ReportModel) a0, a1);
    }
}
