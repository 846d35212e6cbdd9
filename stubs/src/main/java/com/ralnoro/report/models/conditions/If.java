// Stand-in for the maker's platform class com.ralnoro.report.models.conditions.If: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.conditions;

public class If extends com.ralnoro.report.models.ReportElement {
    /** A rule always has a style of its own (a graph's rule sets none), made when first asked for. */
    public com.ralnoro.report.models.Style getInlineStyle() {
        if (part("inlineStyle") == null) {
            setInlineStyle(new com.ralnoro.report.models.Style());
        }
        return (com.ralnoro.report.models.Style) part("inlineStyle");
    }
    public String getNestedElementPosition() {
        return prop("nestedElementPosition");
    }
    public String getTest() {
        return prop("test");
    }
    public Object getVisualElement() {
        return value("visualElement");
    }
    public void setInlineStyle(com.ralnoro.report.models.Style a0) {
        part("inlineStyle", a0);
    }
    public void setNestedElementAlign(String a0) {
        prop("nestedElementAlign", a0);
    }
    public Object setNestedElementPosition(String a0) {
        prop("nestedElementPosition", a0); return null;
    }
    public void setTest(Object a0) {
        value("test", a0);
    }
    public void setVisualElement(com.ralnoro.report.models.Image a0) {
        part("visualElement", a0);
    }
    public void setVisualElement(com.ralnoro.report.models.text.Text a0) {
        part("visualElement", a0);
    }
}
