// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.OLAPMemberStringExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// A member of a cube's level as a filter names it: it keeps what is set on it (its text: the member's name; its label,
// type and the labels of its parents).
package com.ralnoro.iquery.metadata.expr;

public class OLAPMemberStringExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    private String _text, _label;
    private int _type;
    private java.util.List _parents;
    public String getDisplayLabel() {
        return _label;
    }
    public int getExpressionType() {
        return _type;
    }
    public java.util.Collection getParentPathDisplayLabels() {
        return _parents;
    }
    /** A member refers to no item of a model. */
    public java.util.List getResources(Class a0, int a1) {
        return new java.util.ArrayList();
    }
    public String getText() throws com.ralnoro.iquery.metadata.MetadataException {
        return _text;
    }
    public void setDisplayLabel(String a0) {
        _label = a0;
    }
    public void setExpressionType(int a0) {
        _type = a0;
    }
    public Object setParentPathDisplayLabels(java.util.List a0) {
        _parents = a0;
        return null;
    }
    public void setText(String a0) {
        _text = a0;
    }
}
