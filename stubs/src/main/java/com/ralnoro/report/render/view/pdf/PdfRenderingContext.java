// Stand-in for the maker's platform class com.ralnoro.report.render.view.pdf.PdfRenderingContext: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.pdf;

public class PdfRenderingContext {
    public void setOutputStream(java.io.OutputStream a0) {
        throw new UnsupportedOperationException("PdfRenderingContext.setOutputStream: not available in this stand-in");
    }
}
