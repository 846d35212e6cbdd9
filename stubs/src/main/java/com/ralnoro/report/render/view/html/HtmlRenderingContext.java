// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.HtmlRenderingContext: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.render.view.html;

public class HtmlRenderingContext implements com.ralnoro.report.render.view.RenderingContextInterface {
    public java.io.Writer getWriter() {
        throw new UnsupportedOperationException("HtmlRenderingContext.getWriter: not available in this stand-in");
    }
    public void setHttpServletRequest(Object a0) {
        throw new UnsupportedOperationException("HtmlRenderingContext.setHttpServletRequest: not available in this stand-in");
    }
    public void setOutputType(int a0) {
        throw new UnsupportedOperationException("HtmlRenderingContext.setOutputType: not available in this stand-in");
    }
    public void setWriter(java.io.Writer a0) {
        throw new UnsupportedOperationException("HtmlRenderingContext.setWriter: not available in this stand-in");
    }
}
