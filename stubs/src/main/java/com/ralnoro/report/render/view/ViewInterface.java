// Stand-in for the maker's platform interface com.ralnoro.report.render.view.ViewInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render.view;

public interface ViewInterface {
    void close();
    void initialize();
    void write(com.ralnoro.report.render.view.RenderingContextInterface a0);
    void write(com.ralnoro.report.render.view.html.HtmlRenderingContext a0);
    void write(com.ralnoro.report.render.view.pdf.PdfRenderingContext a0);
}
