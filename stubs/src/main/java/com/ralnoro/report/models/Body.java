// Stand-in for the maker's platform class com.ralnoro.report.models.Body: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models;

public class Body extends com.ralnoro.report.models.ViewElement implements com.ralnoro.report.models.VisualContainerInterface {
    public com.ralnoro.report.models.layout.LayoutElement getLayout() {
        throw new UnsupportedOperationException("Body.getLayout: not available in this stand-in");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        throw new UnsupportedOperationException("Body.getPromptValues: not available in this stand-in");
    }
    public java.util.List getVisualElements() {
        throw new UnsupportedOperationException("Body.getVisualElements: not available in this stand-in");
    }
    public void setLayout(Object a0) {
        throw new UnsupportedOperationException("Body.setLayout: not available in this stand-in");
    }
    public void setLayout(com.ralnoro.report.models.layout.LayoutElement a0) {
        throw new UnsupportedOperationException("Body.setLayout: not available in this stand-in");
    }
}
