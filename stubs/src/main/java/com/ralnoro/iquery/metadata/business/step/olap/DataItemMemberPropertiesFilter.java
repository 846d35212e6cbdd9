// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberPropertiesFilter: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.iquery.metadata.business.step.olap;

/**
 * Holds no fields: every getter and setter, getResources included, throws
 * UnsupportedOperationException, so a member property name, operator or right expression passed to
 * a setter is never kept and can never be read back.
 */
public class DataItemMemberPropertiesFilter implements com.ralnoro.iquery.metadata.business.step.StepInterface {
    public Object getActionType() {
        throw new UnsupportedOperationException("DataItemMemberPropertiesFilter.getActionType: not available in this stand-in");
    }
    public String getMemberPropertyName() {
        throw new UnsupportedOperationException("DataItemMemberPropertiesFilter.getMemberPropertyName: not available in this stand-in");
    }
    public com.ralnoro.iquery.metadata.expr.ComparisonOperator getOperator() {
        throw new UnsupportedOperationException("DataItemMemberPropertiesFilter.getOperator: not available in this stand-in");
    }
    public java.util.List getResources(Class a0, int a1) {
        throw new UnsupportedOperationException("DataItemMemberPropertiesFilter.getResources: not available in this stand-in");
    }
    public java.util.List getRightExpression() {
        throw new UnsupportedOperationException("DataItemMemberPropertiesFilter.getRightExpression: not available in this stand-in");
    }
    public void setMemberPropertyName(String a0) {
        throw new UnsupportedOperationException("DataItemMemberPropertiesFilter.setMemberPropertyName: not available in this stand-in");
    }
    public void setOperator(com.ralnoro.iquery.metadata.expr.ComparisonOperator a0) {
        throw new UnsupportedOperationException("DataItemMemberPropertiesFilter.setOperator: not available in this stand-in");
    }
    public void setRightExpression(java.util.List a0) {
        throw new UnsupportedOperationException("DataItemMemberPropertiesFilter.setRightExpression: not available in this stand-in");
    }
}
