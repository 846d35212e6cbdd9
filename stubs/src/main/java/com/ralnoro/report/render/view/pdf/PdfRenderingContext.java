// Stand-in for the maker's platform class com.ralnoro.report.render.view.pdf.PdfRenderingContext: where a
// PDF view writes its document.
package com.ralnoro.report.render.view.pdf;

public class PdfRenderingContext {
    private java.io.OutputStream _out;

    public void setOutputStream(java.io.OutputStream a0) {
        _out = a0;
    }
    /** The stream set. */
    public java.io.OutputStream getOutputStream() {
        return _out;
    }
}
