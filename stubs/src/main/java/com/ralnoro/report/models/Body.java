// Stand-in for the maker's platform class com.ralnoro.report.models.Body: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models;

public class Body extends com.ralnoro.report.models.ViewElement implements com.ralnoro.report.models.VisualContainerInterface {
    public com.ralnoro.report.models.layout.LayoutElement getLayout() {
        return (com.ralnoro.report.models.layout.LayoutElement) part("layout");
    }
    public com.ralnoro.prompts.PromptValuesInterface getPromptValues() {
        return (com.ralnoro.prompts.PromptValuesInterface) transientValue("promptValues");
    }
    public java.util.List getVisualElements() {
        return parts("visualElements");
    }
    public void setLayout(Object a0) {
        value("layout", a0);
    }
    public void setLayout(com.ralnoro.report.models.layout.LayoutElement a0) {
        part("layout", a0);
    }
}
