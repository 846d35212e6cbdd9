// Stand-in for the maker's platform class com.ralnoro.report.render.view.ViewFactory: makes the view that
// draws a report model: an HtmlView for an HTML configuration, a PdfView for a PDF one.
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
        if (a1 instanceof com.ralnoro.report.render.view.pdf.PdfViewConfiguration) {
            return new com.ralnoro.report.render.view.pdf.PdfView((com.ralnoro.report.render.models.ReportModel) a0,
                (com.ralnoro.report.render.view.pdf.PdfViewConfiguration) a1);
        }
        throw new IllegalArgumentException("ViewFactory.newView: no view draws with " + a1);
    }
    public com.ralnoro.report.render.view.ViewInterface newView(com.ralnoro.report.render.models.ReportModelInterface a0, com.ralnoro.report.render.view.html.HtmlViewConfiguration a1) {
        return new com.ralnoro.report.render.view.html.HtmlView((com.ralnoro.report.render.models.ReportModel) a0, a1);
    }
}
