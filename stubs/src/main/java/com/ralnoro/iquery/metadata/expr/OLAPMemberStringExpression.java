// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.expr.OLAPMemberStringExpression: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.expr;

public class OLAPMemberStringExpression implements com.ralnoro.iquery.metadata.expr.ExpressionInterface {
    public String getDisplayLabel() {
        throw new UnsupportedOperationException("OLAPMemberStringExpression.getDisplayLabel: not available in this stand-in");
    }
    public int getExpressionType() {
        throw new UnsupportedOperationException("OLAPMemberStringExpression.getExpressionType: not available in this stand-in");
    }
    public java.util.Collection getParentPathDisplayLabels() {
        throw new UnsupportedOperationException("OLAPMemberStringExpression.getParentPathDisplayLabels: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("OLAPMemberStringExpression.getResources: not available in this stand-in");
    }
    public String getText() throws com.ralnoro.iquery.metadata.MetadataException {
        throw new UnsupportedOperationException("OLAPMemberStringExpression.getText: not available in this stand-in");
    }
    public void setDisplayLabel(String a0) {
        throw new UnsupportedOperationException("OLAPMemberStringExpression.setDisplayLabel: not available in this stand-in");
    }
    public void setExpressionType(int a0) {
        throw new UnsupportedOperationException("OLAPMemberStringExpression.setExpressionType: not available in this stand-in");
    }
    public Object setParentPathDisplayLabels(java.util.List a0) {
        throw new UnsupportedOperationException("OLAPMemberStringExpression.setParentPathDisplayLabels: not available in this stand-in");
    }
    public void setText(String a0) {
        throw new UnsupportedOperationException("OLAPMemberStringExpression.setText: not available in this stand-in");
    }
}
