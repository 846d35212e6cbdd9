// Stand-in for the maker's platform interface com.ralnoro.report.render.view.ViewInterface: only the members the report application calls,
// generated from its callers (by name, argument and result types).
package com.ralnoro.report.render.view;

public interface ViewInterface {
    void close() throws com.ralnoro.report.render.ReportRenderException;
    void initialize() throws com.ralnoro.report.render.ReportRenderException;
    void write(com.ralnoro.report.render.view.RenderingContextInterface a0) throws com.ralnoro.report.render.ReportRenderException;
    void write(com.ralnoro.report.render.view.html.HtmlRenderingContext a0) throws com.ralnoro.report.render.ReportRenderException;
    void write(com.ralnoro.report.render.view.pdf.PdfRenderingContext a0) throws com.ralnoro.report.render.ReportRenderException;
}
