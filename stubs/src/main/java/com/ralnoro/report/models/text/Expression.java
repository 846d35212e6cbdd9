// Stand-in for the maker's platform class com.ralnoro.report.models.text.Expression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its state is the generic element tree of ReportElement; members still marked unavailable fail with UnsupportedOperationException.
package com.ralnoro.report.models.text;

public class Expression extends com.ralnoro.report.models.ViewElement implements com.ralnoro.report.models.text.RichTextElementInterface {
    public com.ralnoro.report.models.data.IQData getData() {
        return (com.ralnoro.report.models.data.IQData) dataRef();
    }
    public String getExpression() {
        return prop("expression");
    }
    public String getItem() {
        return prop("item");
    }
    public com.ralnoro.report.models.ReportElement getParent() {
        return (com.ralnoro.report.models.ReportElement) getParentElement();
    }
    public void setData(com.ralnoro.report.models.data.DataElement a0) {
        dataRef(a0);
    }
    public void setExpression(String a0) {
        prop("expression", a0);
    }
    public void setItem(String a0) {
        prop("item", a0);
    }
}
