// Stand-in for the maker's platform class com.ralnoro.report.models.text.Expression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.report.models.text;

public class Expression extends com.ralnoro.report.models.ViewElement implements com.ralnoro.report.models.text.RichTextElementInterface {
    public com.ralnoro.report.models.data.IQData getData() {
        throw new UnsupportedOperationException("Expression.getData: not available in this stand-in");
    }
    public String getExpression() {
        throw new UnsupportedOperationException("Expression.getExpression: not available in this stand-in");
    }
    public String getItem() {
        throw new UnsupportedOperationException("Expression.getItem: not available in this stand-in");
    }
    public String getName() {
        throw new UnsupportedOperationException("Expression.getName: not available in this stand-in");
    }
    public com.ralnoro.report.models.ReportElement getParent() {
        throw new UnsupportedOperationException("Expression.getParent: not available in this stand-in");
    }
    public void setData(com.ralnoro.report.models.data.DataElement a0) {
        throw new UnsupportedOperationException("Expression.setData: not available in this stand-in");
    }
    public void setExpression(String a0) {
        throw new UnsupportedOperationException("Expression.setExpression: not available in this stand-in");
    }
    public void setItem(String a0) {
        throw new UnsupportedOperationException("Expression.setItem: not available in this stand-in");
    }
    public void setName(String a0) {
        throw new UnsupportedOperationException("Expression.setName: not available in this stand-in");
    }
}
