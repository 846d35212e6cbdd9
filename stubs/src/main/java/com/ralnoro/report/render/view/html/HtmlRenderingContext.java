// Stand-in for the maker's platform class com.ralnoro.report.render.view.html.HtmlRenderingContext: where
// an HTML view writes (a Writer), what it writes (output type 0 = the current section's content,
// 1 = the report's style sheet) and the request it writes for.
package com.ralnoro.report.render.view.html;

public class HtmlRenderingContext implements com.ralnoro.report.render.view.RenderingContextInterface {
    private java.io.Writer _writer;
    private int _outputType;
    private Object _request;

    public java.io.Writer getWriter() {
        return _writer;
    }
    public void setHttpServletRequest(Object a0) {
        _request = a0;
    }
    public Object getHttpServletRequest() {
        return _request;
    }
    public void setOutputType(int a0) {
        _outputType = a0;
    }
    public int getOutputType() {
        return _outputType;
    }
    public void setWriter(java.io.Writer a0) {
        _writer = a0;
    }
}
